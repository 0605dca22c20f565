/*
 * Drives the water-bill module through the app's screens under Robolectric, against the stub
 * portal's water accounts. Each test prepares the portal in setUp, opens the module from its
 * category and tile, then taps, waits and follows each started activity through ServiceSteps. The
 * list, bill, history and bind screens are checked through the text they show, their toasts and
 * the intents they start. month() builds the expected month labels from today's date, so the
 * assertions move with the calendar. One test loads a copy of the stub's water data with its
 * bindings emptied, to reach the path with no card.
 */
package com.gardetia.haian.activities.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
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
import java.util.List;
import java.util.Locale;

/**
 * Water bills (module 水费缴纳): the cards bound to the user's ID number, a card's bill with its
 * arrears, the bill history, binding and unbinding cards, against the portal's water accounts.
 */
@RunWith(AppTestRunner.class)
public class WaterTest {

    /**
     * Robolectric's application, fetched again in each setUp; the step helpers use it to find the
     * activity each action starts.
     */
    private Application app;

    @Before
    public void setUp() {
        // The portal is prepared before the application is read; the binding and unbinding tests
        // change its cards, yet every other test still expects the two default cards.
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the first activity the tile starts; with no card that one finishes at once and hands
     * over to binding, and with one card the list hands over to its bill.
     */
    private Activity openWater() {
        return ServiceSteps.openModule(app, "生活缴费", "水费缴纳");
    }

    /**
     * Pinned to the 1st so the label depends only on the month, then moved back; e.g. monthsAgo 1
     * in a January gives the previous year's December as yyyy-MM, with ASCII digits from
     * Locale.ROOT.
     */
    private static String month(int monthsAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsAgo);
        return new SimpleDateFormat("yyyy-MM", Locale.ROOT).format(c.getTime());
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView, and
     * NullPointerException if the layout has no view with this id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsShowTheirArrearsAndACardOpensItsBill() {
        Activity list = openWater();
        assertTrue(list instanceof NewWaterListActivity);
        // The list fills after the screen opens, so each card is awaited rather than read at once.
        ServiceSteps.await(list, "卡号：2001001002");
        // 14 m³ and 12 m³ unpaid at 3.05 yuan, the older a month overdue at 1 %
        ServiceSteps.await(list, "欠费金额：79.67元");
        // The other card owes nothing; the 79.67 belongs to card 2001001001, whose bill is opened
        // next.
        ServiceSteps.await(list, "欠费金额：0.00元");

        ServiceSteps.tap(list, "卡号：2001001001");
        Activity bill = ServiceSteps.follow(app);
        // The bill arrives after its screen opens, so the test waits up to 10 s for the account
        // field; every later field is then read without waiting.
        assertTrue(AppDriver.idleUntil(() -> "2001001001".equals(text(bill, R.id.water_account)), 10000));
        assertEquals("海安市中坝南路58号2幢301室", text(bill, R.id.water_address));
        // The reading date shows last month's label, the same value as month(1).
        assertEquals(month(1), text(bill, R.id.water_oughtreaddate));
        assertEquals("14 立方米", text(bill, R.id.water_accwatersum));
        // 14 m³ at 3.05 is 42.70, the fee for the latest month alone.
        assertEquals("42.70 元", text(bill, R.id.water_waterfee));
        // 42.70 + 36.60 + 0.37 (1 % of 36.60, rounded) = 79.67, the same amount the list showed.
        assertEquals("79.67 元", text(bill, R.id.text_water_arrearage));
        assertEquals("0513-88812345", text(bill, R.id.text_water_company_phone));
        assertEquals("数据来源：海安水务集团有限公司", text(bill, R.id.water_infosource));

        // calling the company asks first, then dials
        bill.findViewById(R.id.relate_water_company_phone).performClick();
        ServiceSteps.tapDialog("确定");
        // ACTION_CALL places the call directly, unlike ACTION_DIAL, so the confirm dialog is the
        // only step before it.
        Intent call = AppDriver.awaitStarted(app, 5000);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0513-88812345", call.getDataString());
    }

    @Test
    public void historyListsEveryMonthNewestFirstWithItsPayState() {
        Activity list = openWater();
        ServiceSteps.tap(list, "卡号：2001001001");
        Activity bill = ServiceSteps.follow(app);
        ServiceSteps.tap(bill, "缴费历史");
        Activity history = ServiceSteps.follow(app);

        // The oldest month is the last label to appear, so once it shows the history is filled.
        ServiceSteps.await(history, month(6));
        android.widget.LinearLayout rows = history.findViewById(R.id.water_historylist);
        // Seven children: the months month(1) to month(6) and one further view.
        assertEquals(6 + 1, rows.getChildCount());
        List<String> newest = AppDriver.visibleTexts(rows.getChildAt(0));
        // Row fields: month, volume, fee, late charge and state; the latest month carries no
        // charge.
        assertEquals(List.of(month(1), "14", "42.70", "0.00", "未缴费或缴费\n信息滞后"), newest);
        List<String> overdue = AppDriver.visibleTexts(rows.getChildAt(1));
        // 12 m³ at 3.05 is 36.60, and 1 % of it, 0.366, rounds to 0.37.
        assertEquals(List.of(month(2), "12", "36.60", "0.37", "未缴费或缴费\n信息滞后"), overdue);
        // A paid month's state text puts the month and the paid label on two lines.
        assertEquals(month(3) + "\n已缴", ((TextView) rows.getChildAt(2).findViewById(R.id.water_paystatus)).getText().toString());
    }

    @Test
    public void bindingRefusesAnUnknownCardWithTheServersMessageAndBindsAKnownOne() {
        Activity list = openWater();
        ServiceSteps.await(list, "卡号：2001001001");
        // The title bar's right button opens a choice between adding and deleting accounts.
        list.findViewById(R.id.btn_right).performClick();
        ServiceSteps.tapDialog("添加帐号");
        Activity bind = ServiceSteps.follow(app);
        assertTrue(bind instanceof NewWaterBindActivity);
        ServiceSteps.await(bind, "海安水务集团有限公司");

        ((TextView) bind.findViewById(R.id.water_account)).setText("2001009999");
        ((TextView) bind.findViewById(R.id.water_username)).setText("张海安");
        bind.findViewById(R.id.water_submit).performClick();
        // The toast carries the server's message word for word, and the bind screen stays open so
        // the input can be corrected.
        assertTrue(AppDriver.idleUntil(() -> "户号不存在，请核对后重新输入".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(bind.isFinishing());

        // the card of the other company, once that company is chosen
        bind.findViewById(R.id.water_company_layout).performClick();
        // Choosing the company opens a picker; its choice comes back through returnResult, the way
        // onActivityResult would deliver it.
        Activity companies = ServiceSteps.follow(app);
        ServiceSteps.tap(companies, "海安市城东供水有限公司");
        ServiceSteps.returnResult(bind, companies);
        assertEquals("海安市城东供水有限公司", text(bind, R.id.water_company));
        ((TextView) bind.findViewById(R.id.water_account)).setText("3002000517");
        // The holder name typed earlier is kept; this account is known only under the company just
        // chosen.
        bind.findViewById(R.id.water_submit).performClick();
        assertTrue(AppDriver.idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A successful bind starts a new list, which shows the new card beside the existing one.
        Activity again = ServiceSteps.follow(app);
        assertTrue(again instanceof NewWaterListActivity);
        ServiceSteps.await(again, "卡号：3002000517");
        ServiceSteps.await(again, "卡号：2001001001");
    }

    @Test
    public void withNoCardTheModuleOpensBindingAndOneCardOpensItsBillDirectly() {
        // [^}]* stops at the first closing brace, so this empties the bindings only while they
        // hold no nested object.
        AppDriver.portalWith("water.json", water().replaceAll("\"bindings\": \\{[^}]*}", "\"bindings\": {}"));
        Activity first = openWater();
        Activity bind = ServiceSteps.follow(app);
        assertTrue(bind instanceof NewWaterBindActivity);
        // With no card, the module's first screen finishes and the bind screen takes over, titled
        // for adding an account.
        assertTrue(first.isFinishing());
        assertEquals("添加帐号", text(bind, R.id.text_title));
        ServiceSteps.await(bind, "海安水务集团有限公司");

        ((TextView) bind.findViewById(R.id.water_account)).setText("2001001002");
        ((TextView) bind.findViewById(R.id.water_username)).setText("张海安");
        bind.findViewById(R.id.water_submit).performClick();
        // Binding the first and only card starts the list, which with one card starts that card's
        // bill and finishes itself.
        Activity list = ServiceSteps.follow(app);
        assertTrue(list instanceof NewWaterListActivity);
        Activity bill = ServiceSteps.follow(app);
        assertTrue(bill instanceof NewWaterActivity);
        assertTrue(list.isFinishing());
        assertTrue(AppDriver.idleUntil(() -> "2001001002".equals(text(bill, R.id.water_account)), 10000));
    }

    @Test
    public void unbindingFromTheListThenFromTheBill() {
        Activity list = openWater();
        ServiceSteps.await(list, "卡号：2001001002");
        // Delete mode shows a delete button on each card row.
        list.findViewById(R.id.btn_right).performClick();
        ServiceSteps.tapDialog("删除帐号");
        View row = ServiceSteps.find(list.getWindow().getDecorView(), "卡号：2001001002");
        // The delete button sits in the card text's grandparent, two levels up.
        View delete = ((View) row.getParent().getParent()).findViewById(R.id.water_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ServiceSteps.tapDialog("确定");

        // one card left: the list gives way to its bill
        Activity bill = ServiceSteps.follow(app);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bill instanceof NewWaterActivity);
        assertTrue(AppDriver.idleUntil(() -> "2001001001".equals(text(bill, R.id.water_account)), 10000));

        // The bill's own menu unbinds its card; with none left, the bill finishes instead of
        // showing a list.
        bill.findViewById(R.id.btn_right).performClick();
        ServiceSteps.tapDialog("删除帐号");
        ServiceSteps.tapDialog("确定");
        assertTrue(AppDriver.idleUntil(bill::isFinishing, 10000));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The path is relative to the working directory, so the tests must run where stubs/ is found;
     * an IOException is rethrown unchecked so the test errors without declaring it.
     */
    private static String water() {
        try {
            return new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("stubs/portal-server/data/water.json")), "UTF-8");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
