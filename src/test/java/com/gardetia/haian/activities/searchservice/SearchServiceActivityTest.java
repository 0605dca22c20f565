/*
 * Tests of the service search reached from the home page's search bar, for a logged-in user and
 * for a guest. openSearch opens the screen and waits for the popular list, type enters text and
 * waits for either the result panel or the not-found panel, and results reads the names the result
 * list shows. The search history is checked both on screen and in DataDictionary under
 * "modulesearch_searchkeys", where it is kept as JSON array text, so a tap, a submit and a
 * confirmed clear can each be traced to the stored value.
 */
package com.gardetia.haian.activities.searchservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.MainSteps;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.activities.drugs.DrugsActivity;
import com.ixlavik.intelligenceportal_extends.PasswordVerifyActivity;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Service search from the home page's search bar: popular services (100086), services by name
 * (100087) with the typed text marked, the search history (kept, cleared after confirming).
 */
@RunWith(AppTestRunner.class)
public class SearchServiceActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    private Activity openSearch(NewMainActivity main) {
        main.findViewById(R.id.lc_newindex_citynew_search).performClick();
        Activity search = MainSteps.follow(app);
        assertEquals(SearchServiceActivity.class, search.getClass());
        // The wait's result is not asserted; if the popular list never appears, the later
        // assertions fail instead.
        AppDriver.idleUntil(() -> search.findViewById(R.id.modulesearch_popular).getVisibility() == View.VISIBLE, 5000);
        return search;
    }

    private static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.modulesearch_input)).setText(text);
        // Either panel ends the wait, because a query may end in results or in nothing found.
        AppDriver.idleUntil(() -> search.findViewById(R.id.modulesearch_searchresult).getVisibility() == View.VISIBLE
                || search.findViewById(R.id.modulesearch_notfound).getVisibility() == View.VISIBLE, 5000);
    }

    private static List<String> results(Activity search) {
        return AppDriver.visibleTexts(search.findViewById(R.id.modulesearch_resultlist));
    }

    @Test
    public void popularServicesThenMatchesByNameWithTheTextMarkedAndATapOpensTheService() {
        NewMainActivity main = MainSteps.mainLoggedIn(app, "13800000000", "123456");
        Activity search = openSearch(main);

        // the most used services first
        assertEquals(List.of("办事大厅", "预约挂号", "政务服务", "公积金查询", "社保查询", "停车服务", "水费缴纳", "海安新闻"),
                AppDriver.visibleTexts(search.findViewById(R.id.modulesearch_popular)));

        type(search, "医保");
        // Only services whose name contains the typed text are listed, in this order.
        assertEquals(List.of("医保定点", "医保药品"), results(search));
        ListView list = search.findViewById(R.id.modulesearch_resultlist);
        // The second laid-out row is checked; its name carries the typed text as a color span.
        Spanned name = (Spanned) ((TextView) list.getChildAt(1).findViewById(R.id.modulesearch_resultname)).getText();
        ForegroundColorSpan[] marks = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(0, name.getSpanStart(marks[0]));
        // Exactly one span covers characters 0 to 2, the two typed characters at the start of
        // "医保药品".
        assertEquals(2, name.getSpanEnd(marks[0]));

        MainSteps.tap(list.getChildAt(1));
        assertEquals(DrugsActivity.class.getName(), AppDriver.awaitStarted(app, 3000).getComponent().getClassName());
        // Tapping a result saves the typed word, so the history now holds only "医保".
        assertEquals("[\"医保\"]", DataDictionary.newInstance(app).getDataDictionary("modulesearch_searchkeys"));

        // a popular service that asks for the password first
        MainSteps.tap(search.findViewById(R.id.modulesearch_popular), "公积金查询");
        assertEquals(PasswordVerifyActivity.class.getName(), AppDriver.awaitStarted(app, 3000).getComponent().getClassName());
    }

    @Test
    public void nothingFoundNamesTheSearchedText() {
        NewMainActivity main = MainSteps.mainAsGuest(app);
        Activity search = openSearch(main);

        type(search, "火星");

        assertEquals(View.VISIBLE, search.findViewById(R.id.modulesearch_notfound).getVisibility());
        // The typed text is quoted in the not-found tip.
        assertEquals("抱歉没有找到“火星”的相关结果",
                ((TextView) search.findViewById(R.id.modulesearch_notfoundtip)).getText().toString());
    }

    @Test
    public void historyIsKeptNewestFirstSearchedAgainOnTapAndClearedAfterConfirming() {
        NewMainActivity main = MainSteps.mainAsGuest(app);
        Activity search = openSearch(main);
        EditText input = search.findViewById(R.id.modulesearch_input);
        // Each word is typed, then submitted with the keyboard's search action, which is what adds
        // it to the history.
        for (String word : new String[]{"停车", "公积金"}) {
            type(search, word);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        search.finish();

        // Reopening from the same home screen shows the history kept from the finished screen.
        Activity again = openSearch(main);
        View history = again.findViewById(R.id.modulesearch_keyscontent);
        // The newest search comes first, so "公积金" is listed before "停车".
        assertEquals(List.of("公积金", "停车"), AppDriver.visibleTexts(history));
        // Tapping a history entry puts it into the input and runs the search again.
        MainSteps.tap(history, "停车");
        AppDriver.idleUntil(() -> again.findViewById(R.id.modulesearch_searchresult).getVisibility() == View.VISIBLE, 5000);
        assertEquals("停车", ((EditText) again.findViewById(R.id.modulesearch_input)).getText().toString());
        assertEquals(List.of("停车服务"), results(again));

        again.onBackPressed();
        again.findViewById(R.id.modulesearch_clearkeyword).performClick();
        // Clearing takes effect only after the dialog's confirm button is pressed.
        AppDriver.showingDialog().findViewById(R.id.tv_confirm).performClick();

        assertEquals(View.GONE, again.findViewById(R.id.modulesearch_searchhistorycontent).getVisibility());
        // After clearing, the stored history is an empty JSON array and the history area is GONE.
        assertEquals("[]", DataDictionary.newInstance(app).getDataDictionary("modulesearch_searchkeys"));
    }
}
