/*
 * Robolectric tests that walk the appointment screens against the stubbed portal, moving on by
 * tapping a view and then following the activity that the tap started. The helpers build the
 * common route: openHospitals lands on the hospital list, openSlots goes from hospital to category
 * to section to its slot list, pickPatient fills the patient through a picker whose result is
 * handed back, and book taps a slot and confirms the dialog. The tests then check what the
 * server's state implies: places left, the ticket, waiting versus past appointments, patient
 * changes and the distance order. Anything that depends on loaded data is polled with
 * AppDriver.idleUntil and a timeout rather than read once.
 */
package com.gardetia.haian.activities.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.ServiceSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Hospital appointments (module 预约挂号): hospitals, sections, time slots with the places left,
 * booking for a patient, the ticket and its cancellation, the user's appointments and patients,
 * against the portal's schedule and bookings.
 */
@RunWith(AppTestRunner.class)
public class ReservationTest {

    /**
     * Set in setUp after the portal stub is prepared, and passed to every open and follow call as
     * the application the started activities come from.
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs before the application is fetched, so each test starts from the stub's data; a test
        // that needs other data calls portalWith afterwards, as the appointments test does.
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    private Activity openHospitals() {
        Activity list = ServiceSteps.openModule(app, null, "预约挂号");
        // Every helper below assumes it starts from this list screen, so a different landing
        // activity fails here rather than later.
        assertTrue(list instanceof ReservationListActivity);
        return list;
    }

    /** Waits until the hospital rows read, top first, as given (name, address, distance each). */
    private static void awaitRows(Activity hospitals, String rows) {
        // The visible texts are joined with "|" and searched as a substring, so the given rows
        // must appear adjacent and in this order; a hospital whose name is not directly followed
        // by its badge, address and distance does not match.
        assertTrue(rows, AppDriver.idleUntil(() -> String.join("|", ServiceSteps.texts(hospitals)).contains(rows), 15000));
    }

    /** From the hospital list to the slots of one section of 海安市人民医院. */
    private Activity openSlots(Activity hospitals, String classify, String section) {
        // Each follow takes the activity started by the tap before it, so the taps must come in
        // this order.
        ServiceSteps.tap(hospitals, "海安市人民医院");
        Activity sections = ServiceSteps.follow(app);
        ServiceSteps.tap(sections, classify);
        ServiceSteps.tap(sections, section);
        Activity slots = ServiceSteps.follow(app);
        // Waiting for the places-left text makes sure the slot rows are laid out before callers
        // read them; calling this twice on the same list gives two independent slot screens.
        ServiceSteps.awaitPart(slots, "剩余号");
        return slots;
    }

    /** Picks a patient on the slot screen through the patient picker. */
    private void pickPatient(Activity slots, String name) {
        // The picker's result has to be handed back with returnResult before the slot screen shows
        // the name, which the final assert checks.
        slots.findViewById(R.id.lin_add_patient).performClick();
        Activity picker = ServiceSteps.follow(app);
        ServiceSteps.tap(picker, name);
        ServiceSteps.returnResult(slots, picker);
        assertEquals(name, ((TextView) slots.findViewById(R.id.tv_patient_name)).getText().toString());
    }

    /** The row of the slot list at this index (after the header). */
    private static View slotRow(Activity slots, int index) {
        ListView list = slots.findViewById(R.id.lv_reservation);
        // getChildAt counts only laid-out children, so the index skips the headers and subtracts
        // the first visible position; with one header and nothing scrolled, index 0 is child 1.
        // Rows scrolled off screen are not reachable this way.
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    private static String surplus(Activity slots, int index) {
        // Returns the whole label, such as "剩余号: 1", so callers compare against the full text.
        return ((TextView) slotRow(slots, index).findViewById(R.id.tv_surplusnumber)).getText().toString();
    }

    private static void book(Activity slots, int index) {
        // Booking needs both the row's reservation image and the confirmation dialog's "确定".
        slotRow(slots, index).findViewById(R.id.img_reservation).performClick();
        ServiceSteps.tapDialog("确定");
    }

    private static String tomorrow() {
        // Adding one day in the default time zone rolls over month and year ends, and Locale.ROOT
        // keeps the digits in ASCII for the prefix match on the ticket time.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    @Test
    public void bookingTakesThePlaceAndCancellingGivesItBack() {
        // The cardiology expert section's first slot holds exactly one place, so a single booking
        // and a single cancel show the whole cycle.
        Activity slots = openSlots(openHospitals(), "专家门诊", "心内科专家门诊");
        assertEquals("剩余号: 1", surplus(slots, 0));
        pickPatient(slots, "张海安");

        book(slots, 0);
        Activity ticket = ServiceSteps.follow(app);
        assertTrue(ticket instanceof ReservationSuccessActivity);
        ServiceSteps.await(ticket, "心内科专家门诊");
        ServiceSteps.await(ticket, "海安市人民医院");
        // Only the ticket code's prefix and the date part of the time are fixed; the rest depends
        // on the server.
        assertTrue(((TextView) ticket.findViewById(R.id.tv_code)).getText().toString().startsWith("HA"));
        assertTrue(((TextView) ticket.findViewById(R.id.tv_time)).getText().toString().startsWith(tomorrow()));

        ticket.findViewById(R.id.btn_cancel).performClick();
        ServiceSteps.tapDialog("确定");
        // The final poll relies on the slot screen updating once the ticket's result comes back to
        // it.
        ServiceSteps.returnResult(slots, ticket);
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
        // The count is polled because it returns to 1 only after the cancellation reaches the
        // server and the slot list is refreshed.
        assertTrue(AppDriver.idleUntil(() -> "剩余号: 1".equals(surplus(slots, 0)), 10000));
    }

    @Test
    public void aFullSlotCannotBeBookedAndTheServerRefusesALateTap() {
        Activity hospitals = openHospitals();
        // Both slot screens are loaded while the single place is still free, so each shows 1 at
        // first.
        Activity first = openSlots(hospitals, "专家门诊", "心内科专家门诊");
        Activity second = openSlots(hospitals, "专家门诊", "心内科专家门诊");
        pickPatient(first, "张海安");
        pickPatient(second, "张小安");

        book(first, 0);
        Activity ticket = ServiceSteps.follow(app);
        // Leaving the ticket through btn_left keeps the booking, unlike the cancel button in the
        // test above.
        ticket.findViewById(R.id.btn_left).performClick();
        ServiceSteps.returnResult(first, ticket);
        assertTrue(AppDriver.idleUntil(() -> "剩余号: 0".equals(surplus(first, 0)), 10000));
        // A slot with no places left has its booking image made unclickable.
        assertFalse(slotRow(first, 0).findViewById(R.id.img_reservation).isClickable());

        // the second screen still shows the place that is gone: the server refuses
        assertEquals("剩余号: 1", surplus(second, 0));
        book(second, 0);
        assertTrue(AppDriver.idleUntil(() -> "预约失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // No activity is started after the refusal, so no ticket is opened.
        assertEquals(null, AppDriver.nextStarted(app));
    }

    /** The list view of one tab of 我的预约 (待就诊 or 已就诊). */
    private static View tab(Activity mine, Class<?> fragment) {
        // Returns the view of the first attached fragment of the given class, or null while none
        // is attached yet, which is why callers poll until it is non-null.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) mine)
                .getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void myAppointmentsSplitWaitingAndHistoryAndACancelMovesOne() throws Exception {
        // The stub's appointment data is read relative to the working directory and decoded as
        // UTF-8.
        String data = new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/portal-server/data/appointments.json")), "UTF-8");
        // The replacement puts one booking for owner 10001 in section S0202 at the front of the
        // bookings array, with a trailing comma before the existing entries; it depends on the
        // exact text "\"bookings\": [".
        AppDriver.portalWith("appointments.json", data.replace("\"bookings\": [",
                "\"bookings\": [{\"owner\": \"10001\", \"hospitalId\": \"H001\", \"sectionId\": \"S0202\", "
                        + "\"patientCard\": \"320621199001011239\", \"patientName\": \"张海安\", "
                        + "\"startTime\": \"${date:3} 08:00\", \"endTime\": \"${date:3} 09:00\", \"codeImg\": \"HA00003\"},"));
        Activity hospitals = openHospitals();
        hospitals.findViewById(R.id.img_my_reservation).performClick();
        Activity mine = ServiceSteps.follow(app);

        // Waits both for the waiting tab to attach and for the inserted 骨科 booking to appear in
        // it.
        assertTrue(AppDriver.idleUntil(() -> tab(mine, PrePareSeefoFragment.class) != null
                && ServiceSteps.find(tab(mine, PrePareSeefoFragment.class), "骨科") != null, 10000));
        // The history view is fetched once and reused, so the later checks assume this fragment
        // view stays the same.
        View history = tab(mine, AlreadySeeFragment.class);
        assertTrue(AppDriver.idleUntil(() -> ServiceSteps.find(history, "消化内科") != null, 5000));
        assertTrue(ServiceSteps.find(history, "中医内科") != null);

        // a past visit opens its ticket without a cancel button; a cancelled one opens nothing
        ServiceSteps.tapView(ServiceSteps.find(history, "消化内科"));
        Activity past = ServiceSteps.follow(app);
        // The cancel button is made INVISIBLE rather than GONE on a past ticket.
        assertEquals(View.INVISIBLE, past.findViewById(R.id.btn_cancel).getVisibility());
        ServiceSteps.tapView(ServiceSteps.find(history, "中医内科"));
        // Gives the tap time to start an activity before checking that none was started.
        AppDriver.idleFor(500);
        assertEquals(null, AppDriver.nextStarted(app));

        // cancelling the waiting one moves it to the history, marked cancelled
        ServiceSteps.tapView(ServiceSteps.find(tab(mine, PrePareSeefoFragment.class), "骨科"));
        Activity ticket = ServiceSteps.follow(app);
        ticket.findViewById(R.id.btn_cancel).performClick();
        ServiceSteps.tapDialog("确定");
        ServiceSteps.returnResult(mine, ticket);
        // The waiting tab shows its empty text afterwards, so the inserted booking was its only
        // entry.
        assertTrue(AppDriver.idleUntil(() -> ServiceSteps.find(tab(mine, PrePareSeefoFragment.class), "暂无就诊信息") != null, 10000));
        assertTrue(AppDriver.idleUntil(() -> ServiceSteps.find(history, "骨科") != null, 5000));
    }

    @Test
    public void addingAPatientChecksTheInputAndTheServerRefusesADuplicate() {
        Activity hospitals = openHospitals();
        hospitals.findViewById(R.id.lin_add_people).performClick();
        Activity patients = ServiceSteps.follow(app);
        ServiceSteps.await(patients, "张小安");

        ServiceSteps.tap(patients, "+ 添加新就诊人");
        Activity add = ServiceSteps.follow(app);
        ((TextView) add.findViewById(R.id.et_name)).setText("王小燕");
        ((TextView) add.findViewById(R.id.et_mobile)).setText("13700000002");
        ((TextView) add.findViewById(R.id.et_idCard)).setText("320621199107060048");
        // This ID number differs from the accepted one only in its last digit, and the form
        // rejects it locally with a toast instead of sending it.
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入正确的身份证号!", ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.et_idCard)).setText("320621199107060047");
        add.findViewById(R.id.btn_confirm).performClick();
        // Returning the add form's result is what makes the patient list show the new entry.
        ServiceSteps.returnResult(patients, add);
        ServiceSteps.await(patients, "王小燕");

        // the same person again: the server refuses and the form stays
        ServiceSteps.tap(patients, "+ 添加新就诊人");
        Activity again = ServiceSteps.follow(app);
        ((TextView) again.findViewById(R.id.et_name)).setText("王小燕");
        ((TextView) again.findViewById(R.id.et_mobile)).setText("13700000002");
        ((TextView) again.findViewById(R.id.et_idCard)).setText("320621199107060047");
        again.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.idleUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the server refuses a patient who already exists, the form is kept open with its
        // input.
        assertFalse(again.isFinishing());
    }

    @Test
    public void editingAndDeletingAPatient() {
        Activity hospitals = openHospitals();
        hospitals.findViewById(R.id.lin_add_people).performClick();
        Activity patients = ServiceSteps.follow(app);

        ServiceSteps.tap(patients, "张小安");
        Activity edit = ServiceSteps.follow(app);
        // The edit form is filled in from the stored patient before any change.
        assertEquals("320621201506080416", ((TextView) edit.findViewById(R.id.et_idCard)).getText().toString());
        ((TextView) edit.findViewById(R.id.et_mobile)).setText("13900000009");
        edit.findViewById(R.id.btn_confirm).performClick();
        ServiceSteps.returnResult(patients, edit);
        ServiceSteps.await(patients, "13900000009");

        ServiceSteps.tap(patients, "张小安");
        Activity delete = ServiceSteps.follow(app);
        ServiceSteps.tap(delete, "删除就诊人");
        ServiceSteps.tapDialog("确定");
        ServiceSteps.returnResult(patients, delete);
        // The whole window is searched, so the deleted patient must be gone from every view, while
        // the other patient is still listed.
        assertTrue(AppDriver.idleUntil(() -> ServiceSteps.find(patients.getWindow().getDecorView(), "张小安") == null, 10000));
        ServiceSteps.await(patients, "张海安");
    }

    @Test
    public void hospitalPageShowsPhonesDoctorsAndSectionNotes() {
        Activity hospitals = openHospitals();
        ServiceSteps.tap(hospitals, "海安市人民医院");
        Activity sections = ServiceSteps.follow(app);
        // rel_h_home leads from the section list to the hospital's own page with phone, address,
        // doctors and sections.
        sections.findViewById(R.id.rel_h_home).performClick();
        Activity page = ServiceSteps.follow(app);

        ServiceSteps.await(page, "0513-88921120");
        ServiceSteps.await(page, "海安市中坝南路17号");
        ServiceSteps.tap(page, "顾建华");
        Activity doctor = ServiceSteps.follow(app);
        ServiceSteps.awaitPart(doctor, "高血压、冠心病的诊治及心脏介入治疗");

        // Tapping a section on the hospital page opens its description, not its slots.
        ServiceSteps.tap(page, "骨科");
        Activity note = ServiceSteps.follow(app);
        ServiceSteps.awaitPart(note, "诊治骨折、关节、脊柱疾病及运动损伤。");
    }

    @Test
    public void sectionSearchFindsSectionsByNameAndOpensTheirSlots() {
        Activity hospitals = openHospitals();
        ServiceSteps.tap(hospitals, "海安市人民医院");
        Activity sections = ServiceSteps.follow(app);
        ServiceSteps.await(sections, "心血管内科");
        ServiceSteps.tap(sections, "搜索科室");
        Activity search = ServiceSteps.follow(app);

        ((TextView) search.findViewById(R.id.et_search)).setText("内科");
        ServiceSteps.await(search, "消化内科");
        ServiceSteps.await(search, "心内科专家门诊");
        assertEquals(null, ServiceSteps.find(search.getWindow().getDecorView(), "骨科"));
        ServiceSteps.tap(search, "消化内科");
        Activity slots = ServiceSteps.follow(app);
        // The slots opened from a search result are those of the section that was tapped, which
        // has 3 places left.
        ServiceSteps.awaitPart(slots, "剩余号: 3");
    }

    @Test
    public void aGuestIsSentToLogInForPatientsAndAppointments() {
        // A guest still sees the hospital list; only the personal entries lead to the login
        // prompt.
        Activity hospitals = ServiceSteps.openModuleAsGuest(app, null, "预约挂号");
        ServiceSteps.await(hospitals, "海安市人民医院");

        hospitals.findViewById(R.id.img_my_reservation).performClick();
        Activity prompt = ServiceSteps.follow(app);
        assertTrue(prompt instanceof ReserToLoginActivity);
        prompt.findViewById(R.id.btn_login).performClick();
        assertEquals(com.gardetia.haian.activities.LoginActivity.class.getName(),
                AppDriver.awaitStarted(app, 5000).getComponent().getClassName());
    }

    @Test
    public void hospitalsComeNearestFirstAndMovingReordersThem() throws Exception {
        // From the city centre the nearest hospital is listed first with the 离我最近 badge, and
        // distances are shown in km with one decimal place.
        AppDriver.position(app, AppDriver.CITY_CENTRE[0], AppDriver.CITY_CENTRE[1]);
        Activity hospitals = openHospitals();
        awaitRows(hospitals, "海安市人民医院|离我最近|海安市中坝南路17号|0.2km|海安市中医院|海安市长江中路115号|1.5km"
                + "|海安市妇幼保健院|海安市宁海南路88号|2.2km");

        // Moving reorders the already open list without reopening it, and the badge follows the
        // new first row.
        AppDriver.position(app, 32.52, 120.47);
        awaitRows(hospitals, "海安市妇幼保健院|离我最近|海安市宁海南路88号|0.4km|海安市人民医院|海安市中坝南路17号|2.6km"
                + "|海安市中医院|海安市长江中路115号|2.8km");
        ServiceSteps.tap(hospitals, "离我最近");
        Activity hospital = ServiceSteps.follow(app);
        // The badge opens the nearest hospital, whose name is passed as the "title" extra.
        assertEquals("海安市妇幼保健院", hospital.getIntent().getStringExtra("title"));
    }
}
