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
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Colloge;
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
    private static ReplacementServer server;
    private static int phones;
    private int userId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start().useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        String phone = "1391500000" + phones++;
        Accounts.register(server, phone, "pass01");
        Accounts.logIn(phone, "pass01");
        userId = Integer.parseInt(ACache.get(RuntimeEnvironment.getApplication()).getAsString("userId"));
    }

    /** The pull list of a screen, once the server's answer has filled it with rows (or its empty view). */
    static ListView list(Activity screen, int id, int rows) {
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        Await.until(() -> rows == 0 ? list.getEmptyView() != null
                : list.getAdapter() != null && list.getAdapter().getCount() >= rows + 2);
        return list;
    }

    private static JsonObject named(String key, String name) {
        JsonObject named = new JsonObject();
        named.addProperty(key, name);
        return named;
    }

    private static JsonArray list(JsonObject... rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) array.add(row);
        return array;
    }

    private int demand(String title) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", 999);
        row.addProperty("title", title);
        row.addProperty("content", "<p>十人场地</p>");
        row.addProperty("created_at", "2026-12-01 10:00:00");
        row.addProperty("price", "500");
        row.addProperty("view_num", 3);
        row.addProperty("is_prepare", 1);
        row.addProperty("un_finish_book_count", 0);
        row.add("book", new JsonArray());
        row.add("has_many_demand_area", list(named("province_name", "江苏省")));
        row.add("has_many_demand_cate", list(named("cate_2_name", "摄影")));
        return server.table("demand").insert(row).get("id").getAsInt();
    }

    private int service(String title) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", 999);
        row.addProperty("title", title);
        row.addProperty("img", "/uploads/none.png");
        row.addProperty("price", "300");
        row.addProperty("unit_name", "天");
        return server.table("service").insert(row).get("id").getAsInt();
    }

    private void collect(String kind, int id) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("kind", kind);
        row.addProperty("item_id", id);
        server.table("collect").insert(row);
    }

    @Test
    public void collectedDemandsAndServicesAreListedInTheirTabsAndOpen() {
        int first = demand("婚礼跟拍");
        collect("demand", first);
        collect("demand", demand("年会主持"));
        int service = service("无人机航拍");
        collect("service", service);
        Act_Mine_Colloge screen = Robolectric.buildActivity(Act_Mine_Colloge.class, new Intent()).setup().get();

        ListView demands = list(screen, R.id.pullto_listview, 2);
        assertEquals(4, demands.getAdapter().getCount());
        android.view.View row = demands.getAdapter().getView(2, null, demands);
        assertEquals("婚礼跟拍", ((TextView) row.findViewById(R.id.tx_title)).getText().toString());
        assertEquals("接单中", ((TextView) row.findViewById(R.id.tx_status)).getText().toString());
        Screens.click(row);
        Intent detail = Screens.nextIntent();
        assertEquals(DemandDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, detail.getIntExtra("id", 0));

        android.view.ViewGroup tabs = screen.findViewById(R.id.book_Tab);
        Screens.click(tabs.getChildAt(1));
        ListView services = list(screen, R.id.pull_listView, 1);
        android.view.View serviceRow = services.getAdapter().getView(1, null, services);
        assertEquals("￥300天", ((TextView) serviceRow.findViewById(R.id.item_service_location)).getText().toString());
        services.performItemClick(serviceRow, 1, 1);
        Intent web = Screens.nextIntent();
        assertEquals(ShopWebAct.class.getName(), web.getComponent().getClassName());
        assertEquals(service, web.getIntExtra("id", 0));
        assertEquals("item", web.getStringExtra("name"));
    }

    @Test
    public void emptyCollectionsShowTheEmptyView() {
        Act_Mine_Colloge screen = Robolectric.buildActivity(Act_Mine_Colloge.class, new Intent()).setup().get();
        ListView demands = list(screen, R.id.pullto_listview, 0);
        ListView services = list(screen, R.id.pull_listView, 0);
        assertEquals("暂无数据", ((TextView) demands.getEmptyView()).getText().toString());
        assertTrue(services.getEmptyView() instanceof TextView);
    }
}
