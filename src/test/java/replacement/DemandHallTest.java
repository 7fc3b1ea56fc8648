/*
 * Publishes twelve demands once for all tests and opens the demand tab of MainActivity as the
 * registered user. titles() reads what the list holds by binding every adapter position into a
 * fresh holder. tap() clicks rows inside the last popup shown. The tests drive the filter, area,
 * sort and search popups and the page loader, and wait until the list holds the expected titles in
 * order. A page holds ten demands, so the first view shows 需求12 down to 需求3. The server is static
 * and shared, so searchAWordWithAPlus removes its extra demand in a finally block to keep twelve
 * for the other tests.
 */
package replacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.search.Act_SearchPage;
import com.melmenia.lykj_button.ui.fgt.DemandFgt;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/**
 * The demand tab lists the server's demands; filter, area, sort, search and the next page.
 * Twelve demands 需求1..需求12: price i*1000, odd ones talent/演员, even ones equipment/摄像机, 1-6 in
 * 浙江杭州 and 7-12 in 广东广州, age 18-30 for multiples of three; 需求5 is the most viewed.
 */
@RunWith(RobolectricTestRunner.class)
public class DemandHallTest {
    private static final String PHONE = "13906000001", PWD = "abc12345";
    private static ReplacementServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = ReplacementServer.start().useAsProxy();
        Accounts.register(server, PHONE, PWD);
        String token = Hall.token(PHONE, PWD);
        for (int i = 1; i <= 12; i++) {
            // The price is i*1000, so 需求7 costs "7000". Odd numbers get the first category pair,
            // numbers up to 6 the first area pair, multiples of three age "2" and the rest "1",
            // and null means no files.
            Hall.publish(token, "需求" + i, String.valueOf(i * 1000), i % 2 == 1 ? "\"4\",\"42\"" : "\"5\",\"51\"",
                    i <= 6 ? "\"3\",\"301\"" : "\"4\",\"401\"", i % 3 == 0 ? "2" : "1", null);
        }
        // Row 5 gets 9 views, so the most-viewed sort puts it first.
        server.table("demand").get(5).addProperty("view_num", 9);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Logs in; the main screen on its demand tab, once the tab has its list and filter data. */
    private static MainActivity openHall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Accounts.logIn(PHONE, PWD)).setup().get();
        // The list must exist with an adapter; the settle after it lets the filter and banner data
        // arrive too.
        Await.until(() -> list(main) != null && list(main).getAdapter() != null);
        Await.settle();
        return main;
    }

    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.recyc);
    }

    /** The titles the list shows, in order. */
    private static List<String> titles(Activity main) {
        RecyclerView.Adapter adapter = list(main).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder per position reads every loaded row, not just those on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list(main), 0);
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.tx_title)).getText().toString());
        }
        return titles;
    }

    private static List<String> demands(int... numbers) {
        List<String> titles = new ArrayList<>();
        for (int number : numbers) titles.add("需求" + number);
        return titles;
    }

    /** Taps a row of a list or grid in the popup window shown last. */
    private static void tap(int listId, int position) {
        AdapterView<?> list = Screens.popup().getContentView().findViewById(listId);
        // No row view is passed, and the position doubles as the id; idling the main looper runs
        // what the click posted.
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static void awaitTitles(Activity main, List<String> expected) {
        // Polls until the titles match exactly, order included.
        Await.until(() -> expected.equals(titles(main)));
    }

    @Test
    public void listsTheNewestDemandsAndTheBanner() {
        MainActivity main = openHall();
        assertEquals(demands(12, 11, 10, 9, 8, 7, 6, 5, 4, 3), titles(main));
        RecyclerView.ViewHolder row = list(main).getAdapter().createViewHolder(list(main), 0);
        list(main).getAdapter().bindViewHolder(row, 0);
        // The newest row is 需求12: 12*1000 gives "12000", and 12 > 6 places it in 广东省.
        assertEquals("12000", ((TextView) row.itemView.findViewById(R.id.tx_money)).getText().toString());
        assertEquals("广东省", ((TextView) row.itemView.findViewById(R.id.tx_location)).getText().toString());
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
    }

    @Test
    public void filterByCategoryTagAndAge() {
        filterByTagAndAge(openHall());
    }

    @Test
    public void filterAfterTheMainScreenIsRebuilt() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, Accounts.logIn(PHONE, PWD)).setup();
        Await.settle();
        // recreate destroys the screen and builds a new instance, which the filter must then work
        // on.
        MainActivity main = screen.recreate().get();
        Await.settle();
        filterByTagAndAge(main);
    }

    /** The second category tag and the second age in the filter: the demands 9 and 3. */
    private static void filterByTagAndAge(MainActivity main) {
        Screens.click(main, R.id.demand_filter);
        // Odd demands carry the talent tag and multiples of three the 18-30 age, so 3 and 9
        // remain, newest first.
        tap(R.id.tag_tag, 2);
        tap(R.id.tag_age, 2);
        Screens.click(Screens.popup().getContentView().findViewById(R.id.tag_btn_confirm));
        awaitTitles(main, demands(9, 3));
    }

    @Test
    public void pickAProvinceAndCity() {
        MainActivity main = openHall();
        Screens.click(main, R.id.demand_nation);
        // Position 4 on the left picks the province whose right list holds three cities; position
        // 1 there matches demands 7 to 12.
        tap(R.id.lv_left, 4);
        Await.until(() -> ((AbsListView) Screens.popup().getContentView()
                .findViewById(R.id.lv_right)).getAdapter().getCount() == 3);
        tap(R.id.lv_right, 1);
        awaitTitles(main, demands(12, 11, 10, 9, 8, 7));
        assertEquals("广州市", ((TextView) main.findViewById(R.id.demand_nation)).getText().toString());
    }

    @Test
    public void eachSortOrder() {
        MainActivity main = openHall();
        // The expected titles for sort rows 1 to 6 in turn; the third puts 需求5 first because of
        // its view count, and rows 5 and 6 repeat rows 1 and 2.
        List<List<String>> orders = Arrays.asList(demands(12, 11, 10, 9, 8, 7, 6, 5, 4, 3), demands(1, 2, 3, 4, 5, 6, 7, 8, 9, 10),
                demands(5, 12, 11, 10, 9, 8, 7, 6, 4, 3), demands(12, 11, 10, 9, 8, 7, 6, 4, 3, 2),
                demands(12, 11, 10, 9, 8, 7, 6, 5, 4, 3), demands(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
        // The sort popup is opened again for each row, since a pick closes it.
        for (int position = 1; position <= 6; position++) {
            Screens.click(main, R.id.demand_sort);
            tap(R.id.list_view, position);
            awaitTitles(main, orders.get(position - 1));
        }
    }

    @Test
    public void searchAWordOfTheTitle() {
        MainActivity main = openHall();
        Screens.click(main, R.id.demend_search);
        Intent asked = Screens.nextIntent();
        assertEquals("demand", asked.getStringExtra("type"));
        Act_SearchPage search = Robolectric.buildActivity(Act_SearchPage.class, asked).setup().get();
        Screens.type(search, R.id.search_content, "");
        Await.settle();
        // Empty text yields no suggestion adapter.
        assertNull(((AbsListView) search.findViewById(R.id.search_listview)).getAdapter());
        Screens.type(search, R.id.search_content, "需求1");
        AbsListView suggestions = search.findViewById(R.id.search_listview);
        // "需求1" occurs in 需求1, 需求10, 需求11 and 需求12, hence 4 suggestions.
        Await.until(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 4);
        suggestions.performItemClick(null, 3, 3);
        assertEquals(View.GONE, search.findViewById(R.id.bt_sure).getVisibility());
        // The search screen's result intent is handed to the main screen by hand as the answer to
        // the request it started.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The hall then lists all four titles that contain the word, newest first.
        awaitTitles(main, demands(12, 11, 10, 1));
    }

    @Test
    public void searchAWordWithAPlus() throws Exception {
        Hall.publish(Hall.token(PHONE, PWD), "C++课程", "500", "\"4\",\"42\"", "\"3\",\"301\"", "1", null);
        List<JsonObject> rows = server.table("demand").rows();
        try {
            MainActivity main = openHall();
            Screens.click(main, R.id.demend_search);
            Intent asked = Screens.nextIntent();
            Act_SearchPage search = Robolectric.buildActivity(Act_SearchPage.class, asked).setup().get();
            Screens.type(search, R.id.search_content, "C++");
            AbsListView suggestions = search.findViewById(R.id.search_listview);
            // The plus signs must reach the server as written: only the one demand matches.
            Await.until(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 1);
            suggestions.performItemClick(null, 0, 0);
            shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
            awaitTitles(main, Arrays.asList("C++课程"));
        } finally {
            // Removes the demand this test published, the last row, by its id so the other tests
            // see the original twelve.
            server.table("demand").remove(rows.get(rows.size() - 1).get("id").getAsInt());
        }
    }

    @Test
    public void searchAfterAnAreaWithoutDemands() {
        MainActivity main = openHall();
        Screens.click(main, R.id.demand_nation);
        tap(R.id.lv_left, 4);
        Await.until(() -> ((AbsListView) Screens.popup().getContentView()
                .findViewById(R.id.lv_right)).getAdapter().getCount() == 3);
        // Position 2 on the right is a city without demands, so the empty image shows.
        tap(R.id.lv_right, 2);
        Await.until(() -> main.findViewById(R.id.img_nothing).getVisibility() == View.VISIBLE);
        Screens.click(main, R.id.demend_search);
        shadowOf(main).receiveResult(Screens.nextIntent(), Activity.RESULT_OK, new Intent().putExtra("title", "需求1"));
        awaitTitles(main, demands(12, 11, 10, 1));
        // A search result clears the area choice: the header returns to "区域" and all four matches
        // come back.
        assertEquals("区域", ((TextView) main.findViewById(R.id.demand_nation)).getText().toString());
    }

    @Test
    public void loadTheNextPageUntilTheEnd() {
        MainActivity main = openHall();
        DemandFgt hall = null;
        // Picks the demand tab's fragment from those the main screen holds.
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DemandFgt) hall = (DemandFgt) fragment;
        }
        // Loading more is called directly; the second page brings the last two demands, 2 and 1.
        hall.onLoadMore();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        awaitTitles(main, demands(12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1));
        hall.onLoadMore();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A third page has nothing left, so a toast says so and the list keeps its 12 titles.
        Await.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, titles(main).size());
    }
}
