/*
 * Seeds one store owned by PUBLISHER and logs in a newly registered account before each test.
 * Demands and services are collected with the star on their detail screens. The collection and
 * follow lists are then opened from the personal center of MainActivity and read row by row
 * through their adapters. Row clicks are checked by the intent they start. The static server, shop
 * id and phone counter are shared by all tests; the per-test account is what keeps each user's
 * collections separate.
 */
package replacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Attention;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Colloge;
import com.melmenia.lykj_button.ui.activity.service.ShopDetailAct;
import com.melmenia.lykj_button.ui.activity.service.ShopWebAct;
import com.melmenia.lykj_button.ui.fgt.fgt_demand.DemandDetailAct;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralnozo.apisdk.util.ACache;
import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** My collections (demands and services) and the shops I follow. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
    /** The server's first account, which publishes the demands and services. */
    private static final int PUBLISHER = 1;
    private static ReplacementServer server;
    private static int phones, shop;
    private int userId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start().useAsProxy();
        // Registered before any per-test account, so that this account is the server's first, the
        // one PUBLISHER refers to.
        Accounts.register(server, "13915999999", "pass01");
        JsonObject row = new JsonObject();
        row.addProperty("user_id", PUBLISHER);
        row.addProperty("status", 2);
        row.addProperty("name", "光影工作室");
        row.addProperty("img", "");
        row.addProperty("address", "");
        row.addProperty("favourable_per", "98");
        row.addProperty("finish_num", 3);
        row.add("province", named("name", "江苏省"));
        row.add("city", named("name", "南京市"));
        row.add("has_many_cate", list(named("cate_2_name", "摄影")));
        // insert hands back the stored row with the id the server gave it; services and the follow
        // test point at the shop through this id.
        shop = server.table("store").insert(row).get("id").getAsInt();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        // phones is static and post-incremented, so the first test logs in as 13915000000 and the
        // next as 13915000001. Each test therefore starts with an account that has no collections
        // or follows. The number keeps eleven digits only for the first ten tests.
        String phone = "1391500000" + phones++;
        Accounts.register(server, phone, "pass01");
        Accounts.logIn(phone, "pass01");
        userId = Integer.parseInt(ACache.get(RuntimeEnvironment.getApplication()).getAsString("userId"));
    }

    /** The pull list of a screen, once the server's answer has filled it with rows (or its empty view). */
    static ListView list(Activity screen, int id, int rows) {
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        // For rows 0 the wait ends once an empty view is set. Otherwise the adapter counts two
        // entries beyond the data rows, so a list holding 2 rows is ready at a count of 4.
        Await.until(() -> rows == 0 ? list.getEmptyView() != null
                : list.getAdapter() != null && list.getAdapter().getCount() >= rows + 2);
        return list;
    }

    /**
     * Builds a one-key object, used for the nested province, city, area and category entries the
     * rows carry.
     */
    static JsonObject named(String key, String name) {
        JsonObject named = new JsonObject();
        named.addProperty(key, name);
        return named;
    }

    /**
     * Shares its name with the view helper above; the parameter types decide which one is called.
     */
    static JsonArray list(JsonObject... rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) array.add(row);
        return array;
    }

    /** A demand published by the server's first account. */
    private int demand(String title) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", PUBLISHER);
        row.addProperty("title", title);
        row.addProperty("content", "<p>十人场地</p>");
        row.addProperty("created_at", "2026-12-01 10:00:00");
        row.addProperty("total_price", "500");
        row.addProperty("price", "500");
        row.addProperty("start", "2027-01-01");
        row.addProperty("view_num", 3);
        row.addProperty("is_prepare", 1);
        row.addProperty("un_finish_book_count", 0);
        // A single area entry carries both the province and the city name.
        JsonObject area = named("province_name", "江苏省");
        area.addProperty("city_name", "南京市");
        row.add("has_many_demand_area", list(area));
        row.add("has_many_demand_cate", list(named("cate_2_name", "摄影")));
        row.add("files", new JsonArray());
        return server.table("demand").insert(row).get("id").getAsInt();
    }

    /** Collects a demand with the star of its detail screen. */
    private void collectDemand(int id) {
        DemandDetailAct detail = Robolectric.buildActivity(DemandDetailAct.class, new Intent().putExtra("id", id)).setup().get();
        Screens.click(detail, R.id.collect);
        // The star turning selected is taken as the sign that the collect went through, so the
        // next step sees it stored.
        Await.until(() -> detail.findViewById(R.id.collect).isSelected());
    }

    private int service(String title) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", PUBLISHER);
        row.addProperty("store_id", shop);
        row.addProperty("title", title);
        row.addProperty("content", "全天航拍");
        row.addProperty("img", "/upload/none.png");
        row.addProperty("price", "300");
        row.addProperty("unit_name", "天");
        return server.table("service").insert(row).get("id").getAsInt();
    }

    /** Collects a service with the star of its detail screen. */
    private void collectService(int id) {
        ShopWebAct detail = Robolectric.buildActivity(ShopWebAct.class, new Intent().putExtra("name", "item").putExtra("id", id)).setup().get();
        // Lets this screen's pending work run before the star is tapped.
        Await.settle();
        Screens.click(detail, R.id.collect);
        Await.until(() -> detail.findViewById(R.id.collect).isSelected());
    }

    @Test
    public void collectedDemandsAndServicesAreListedInTheirTabsAndOpen() {
        int first = demand("婚礼跟拍");
        collectDemand(first);
        collectDemand(demand("年会主持"));
        int service = service("无人机航拍");
        collectService(service);
        // The personCenter flag opens the main screen on the page that holds the collection and
        // follow entries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "personCenter")).setup().get();
        Screens.click(main, R.id.mine_col);
        Act_Mine_Colloge screen = Screens.next(Act_Mine_Colloge.class);

        ListView demands = list(screen, R.id.pullto_listview, 2);
        // Two collected demands plus the two extra adapter entries give 4.
        assertEquals(4, demands.getAdapter().getCount());
        android.view.View row = demands.getAdapter().getView(2, null, demands);
        assertEquals("婚礼跟拍", ((TextView) row.findViewById(R.id.tx_title)).getText().toString());
        assertEquals("接单中", ((TextView) row.findViewById(R.id.tx_status)).getText().toString());
        Screens.click(row);
        Intent detail = Screens.nextIntent();
        assertEquals(DemandDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, detail.getIntExtra("id", 0));

        // book_Tab holds the tabs; child 1 switches the screen to its services list, which lives
        // in a different view id.
        android.view.ViewGroup tabs = screen.findViewById(R.id.book_Tab);
        Screens.click(tabs.getChildAt(1));
        ListView services = list(screen, R.id.pull_listView, 1);
        android.view.View serviceRow = services.getAdapter().getView(1, null, services);
        // The price "300" and unit_name "天" are joined behind the currency sign into "￥300天".
        assertEquals("￥300天", ((TextView) serviceRow.findViewById(R.id.item_service_location)).getText().toString());
        services.performItemClick(serviceRow, 1, 1);
        Intent web = Screens.nextIntent();
        assertEquals(ShopWebAct.class.getName(), web.getComponent().getClassName());
        assertEquals(service, web.getIntExtra("id", 0));
        // The service screen is reopened with the same id and the "item" name extra that
        // collectService used.
        assertEquals("item", web.getStringExtra("name"));
    }

    @Test
    public void aFollowedShopIsListedUntilUnfollowed() {
        int id = shop;
        ShopDetailAct page = Robolectric.buildActivity(ShopDetailAct.class, new Intent().putExtra("id", id)).setup().get();
        Screens.click(page, R.id.sd_focus);
        // The attention table gaining a row is the sign that the follow reached the server before
        // the list is opened.
        Await.until(() -> server.table("attention").rows().size() == 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "personCenter")).setup().get();
        Screens.click(main, R.id.mine_fo);
        Act_Mine_Attention follows = Screens.next(Act_Mine_Attention.class);
        ListView list = list(follows, R.id.pull_listView, 1);
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("光影工作室", ((TextView) row.findViewById(R.id.item_service_title)).getText().toString());
        assertEquals("江苏省南京市", ((TextView) row.findViewById(R.id.item_service_location)).getText().toString());
        // Measured at the full screen width with a zero height spec, which has unspecified mode;
        // the location text must still get a positive width.
        row.measure(android.view.View.MeasureSpec.makeMeasureSpec(row.getResources().getDisplayMetrics().widthPixels,
                android.view.View.MeasureSpec.EXACTLY), 0);
        assertTrue(row.findViewById(R.id.item_service_location).getMeasuredWidth() > 0);
        list.performItemClick(row, 1, 1);
        ShopDetailAct again = Screens.next(ShopDetailAct.class);
        assertEquals(id, again.getIntent().getIntExtra("id", 0));
        // Tapping the focus button again on the reopened page removes the follow, and the
        // attention table empties.
        Screens.click(again, R.id.sd_focus);
        Await.until(() -> server.table("attention").rows().isEmpty());

        // A new screen is built so the list is loaded again from the server, now with no follows,
        // and shows its empty view.
        follows = Robolectric.buildActivity(Act_Mine_Attention.class, new Intent()).setup().get();
        assertEquals("暂无数据", ((TextView) list(follows, R.id.pull_listView, 0).getEmptyView()).getText().toString());
    }

    @Test
    public void emptyCollectionsShowTheEmptyView() {
        // The account logged in for this test has collected nothing, so both tabs end with an
        // empty view instead of rows.
        Act_Mine_Colloge screen = Robolectric.buildActivity(Act_Mine_Colloge.class, new Intent()).setup().get();
        ListView demands = list(screen, R.id.pullto_listview, 0);
        ListView services = list(screen, R.id.pull_listView, 0);
        assertEquals("暂无数据", ((TextView) demands.getEmptyView()).getText().toString());
        assertTrue(services.getEmptyView() instanceof TextView);
    }
}
