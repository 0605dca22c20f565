/*
 * Exercises the health-record module behind its password screen. openHealthHome enters the
 * password and follows to the home screen, and each test then opens one section by clicking its
 * view id. The checked records are dated relative to today, so day(offset) builds the expected
 * yyyy-MM-dd strings from the current calendar instead of fixed dates. The examination tests pick
 * a date in a dialog and check that both the examination page and the assessment list switch to
 * that record, while a cancelled pick keeps the shown one. The last test serves {} as health.json
 * through portalWith to reach the failure text.
 */
package com.gardetia.haian.activities.healthrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.ServiceSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Health records (module 健康档案, behind the privacy password): the summary, the personal
 * archive, examinations with their detail pages, assessments and follow-ups, against the
 * records the portal keeps for the user's ID number.
 */
@RunWith(AppTestRunner.class)
public class HealthRecordTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the module from the all-services tab, passes the password check, returns its home. */
    private Activity openHealthHome() {
        // The module opens onto a password screen rather than the home. The home activity is only
        // started by btn_login, after the password has been filled in.
        Activity verify = ServiceSteps.openModule(app, null, "健康档案");
        ((EditText) verify.findViewById(R.id.edit_password)).setText("123456");
        verify.findViewById(R.id.btn_login).performClick();
        Activity home = ServiceSteps.follow(app);
        assertTrue(home instanceof HealthHomeActivity);
        return home;
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Locale.ROOT keeps the format independent of the default locale. For example, offset -35
        // gives the date 35 days before the run.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsMaskedIdAndLatestExaminationWithItsBmi() {
        Activity home = openHealthHome();

        // The height arriving marks the record as loaded, so the other fields are then read
        // without waiting.
        assertTrue(AppDriver.idleUntil(() -> "172".equals(text(home, R.id.tv_height)), 10000));
        assertEquals("张海安", text(home, R.id.tv_user_name));
        // Only the first and last characters of the ID number are shown; everything between them
        // is masked.
        assertEquals("3****************9", text(home, R.id.tv_idcard));
        assertEquals("72.0", text(home, R.id.tv_weight));
        // BMI is weight over height in metres squared: 72.0 / 1.72² = 72.0 / 2.9584 ≈ 24.34. It is
        // shown to one decimal as 24.3 and labelled 超重.
        assertEquals("24.3", text(home, R.id.tv_BMI));
        assertEquals("超重", text(home, R.id.tv_bmi_type));
    }

    @Test
    public void archiveShowsBaseInfoAndHistoryGroups() {
        Activity home = openHealthHome();
        home.findViewById(R.id.rel_grda).performClick();
        Activity archive = ServiceSteps.follow(app);

        ServiceSteps.await(archive, "药物过敏史");
        // The sublist runs from the name to three texts past 家族史, which covers its count and the 项
        // unit. The comparison therefore covers the whole ordered block and fails if an entry is
        // added, dropped or reordered.
        List<String> texts = ServiceSteps.texts(archive);
        // name, sex by the ID number, blood type, payment; each history with its count ("无" counts 0)
        assertEquals(List.of("张海安", "性别", "男", "血型", "A型", "医疗费用支付方式", "城镇职工基本医疗保险",
                "药物过敏史", "2", "项", "暴露史", "0", "项", "既往史", "1", "项", "家族史", "2", "项"),
                texts.subList(texts.indexOf("张海安"), texts.indexOf("家族史") + 3));
        ServiceSteps.tap(archive, "家族史");
        // Tapping a history group shows its entries; the family history has 糖尿病（母亲）.
        ServiceSteps.await(archive, "糖尿病（母亲）");
    }

    @Test
    public void examinationDatePickAndDetailFollowTheShownRecord() {
        Activity home = openHealthHome();
        home.findViewById(R.id.rel_jktj).performClick();
        Activity exam = ServiceSteps.follow(app);

        assertTrue(AppDriver.idleUntil(() -> "126/80".equals(text(exam, R.id.tv_blood_pressure)), 10000));
        // The date lives in the ExaminationInfoFragment's own view, so the fragment is looked up
        // in the support fragment manager. get() fails the test if no such fragment is attached.
        android.view.View page = ((androidx.fragment.app.FragmentActivity) exam).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof ExaminationInfoFragment).findFirst().get().getView();
        // The record shown first is the newer one, from 35 days back.
        assertEquals(day(-35), ((TextView) page.findViewById(R.id.tv_health_date)).getText().toString());

        // picking the older examination and confirming shows it
        page.findViewById(R.id.lin_healthdate).performClick();
        // The dialog lists the examination dates. Tapping the 400-day-old one and then 确定 switches
        // the page to that record, with its own 138/88 blood pressure.
        ServiceSteps.tapDialog(day(-400));
        ServiceSteps.tapDialog("确定");
        assertEquals(day(-400), ((TextView) page.findViewById(R.id.tv_health_date)).getText().toString());
        assertEquals("138/88", text(exam, R.id.tv_blood_pressure));

        // a pick left with Cancel changes nothing: the detail page shows the record on screen
        page.findViewById(R.id.lin_healthdate).performClick();
        ServiceSteps.tapDialog(day(-35));
        // Choosing the -35 date and then cancelling leaves the -400 record and its 138/88 on
        // screen.
        ServiceSteps.tapDialog("取消");
        assertEquals("138/88", text(exam, R.id.tv_blood_pressure));
        exam.findViewById(R.id.lin_heart).performClick();
        Activity detail = ServiceSteps.follow(app);
        ServiceSteps.await(detail, "心率");
        assertTrue(ServiceSteps.texts(detail).contains("78"));
    }

    @Test
    public void assessmentTabFollowsThePickedDate() {
        Activity home = openHealthHome();
        home.findViewById(R.id.rel_jktj).performClick();
        Activity exam = ServiceSteps.follow(app);
        // Clicking tv_jkpj opens the assessment tab. Its entries load into my_listview, which
        // every find below searches.
        exam.findViewById(R.id.tv_jkpj).performClick();
        android.view.View list = exam.findViewById(R.id.my_listview);

        assertTrue(AppDriver.idleUntil(() -> ServiceSteps.find(list, "现存在主要健康问题") != null, 10000));
        // Tapping 健康评价 shows the evaluation of the default -35 record, 体检无异常.
        ServiceSteps.tapView(ServiceSteps.find(list, "健康评价"));
        assertTrue(AppDriver.idleUntil(() -> ServiceSteps.find(list, "体检无异常") != null, 5000));

        // The date cell shows the current record's date, so it is found by day(-35), and it opens
        // the same date dialog.
        ServiceSteps.tapView(ServiceSteps.find(list, day(-35)));
        ServiceSteps.tapDialog(day(-400));
        ServiceSteps.tapDialog("确定");
        assertTrue(AppDriver.idleUntil(() -> ServiceSteps.find(list, "体检有异常：血压偏高，超重，血脂偏高") != null, 5000));
        // The earlier evaluation text must be gone, which shows the list was rebuilt for the -400
        // record.
        assertEquals(null, ServiceSteps.find(list, "体检无异常"));
    }

    @Test
    public void followUpsAreGroupedByDiseaseWithNextDate() {
        Activity home = openHealthHome();
        home.findViewById(R.id.rel_sfxx).performClick();
        Activity follow = ServiceSteps.follow(app);

        ServiceSteps.await(follow, "高血压随访");
        ServiceSteps.await(follow, "糖尿病随访");
        ServiceSteps.tap(follow, "高血压随访");
        Activity detail = ServiceSteps.follow(app);

        ServiceSteps.await(detail, day(-30));
        ServiceSteps.tap(detail, "下次随访日期");
        // The expected next date is three months after the visit 30 days ago. The days are
        // subtracted before the months are added, because near month ends the two orders can give
        // different days.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, -30);
        next.add(Calendar.MONTH, 3);
        ServiceSteps.await(detail, new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(next.getTime()));
    }

    @Test
    public void missingArchiveShowsTheFailureText() {
        // This is set before the module opens, so the archive request receives the empty object.
        AppDriver.portalWith("health.json", "{}");
        Activity home = openHealthHome();
        home.findViewById(R.id.rel_grda).performClick();
        Activity archive = ServiceSteps.follow(app);

        ServiceSteps.await(archive, "请求失败，请稍后再试");
    }
}
