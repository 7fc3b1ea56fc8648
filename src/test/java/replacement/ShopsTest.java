/*
 * Seeds three shops, each with its own area, category and visit count, plus one service and one
 * case for the first shop and a visitor account, on a server shared by every test. Each test logs
 * the visitor in first and keeps the Intent that the login returns for building MainActivity. The
 * tests drive the main screen's service tab, whose list the server filters and sorts, and the shop
 * page and the service and case pages. They check the started Intents and the rows written to the
 * attention, collect and im_friend tables. One test sets every store's status to 1 and relies on
 * approveShops to bring the stores back.
 */
package replacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.ServiceHallBean;
import com.melmenia.lykj_button.im.ChatActivity;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.search.Act_SearchPage;
import com.melmenia.lykj_button.ui.activity.service.ShopDetailAct;
import com.melmenia.lykj_button.ui.activity.service.ShopWebAct;
import com.melmenia.lykj_button.ui.fgt.ServiceFgt;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralnozo.apisdk.util.ACache;
import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** The service hall, a shop's page, service and case detail, collect, follow and chat with the owner. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {
    private static ReplacementServer server;
    private static Intent main;
    /**
     * shop is the first shop's store id and owner its user id; service and example are the ids of
     * the single service row and case row.
     */
    private static int shop, service, example, owner;

    @BeforeClass
    public static void seed() throws Exception {
        server = ReplacementServer.start().useAsProxy();
        // Visit counts of 5, 100 and 50 give each shop a different page-view total; the sort
        // checks below depend on these.
        shop = shop("13909000001", "光影工作室", "1", "102", "\"4\",\"42\"", 5);
        shop("13909000002", "声音器材行", "2", "201", "\"5\",\"51\"", 100);
        shop("13909000003", "东城器材", "1", "101", "\"5\",\"51\"", 50);
        // The chat test expects this user id in the chat Intent.
        owner = server.table("store").get(shop).get("user_id").getAsInt();
        String token = Hall.token("13909000001", "pass00");
        // Hall.upload stores the bytes and returns the path that the publish call sends as the
        // image.
        Hall.post("/service/publish", token, "title", "婚礼跟拍", "content", "全天跟拍", "img", Hall.upload("wedding.png", new byte[]{1}), "cate_id", "[[\"4\",\"42\"]]",
                "area_id", "[[\"1\",\"102\"]]", "salary", "800", "unit_id", "2", "desc", "双机位");
        service = server.table("service").rows().get(0).get("id").getAsInt();
        Hall.post("/example/publish", token, "title", "海边婚礼", "desc", "三亚", "content", "<p>日落仪式</p>", "cate_1", "4", "cate_2", "42",
                "province_id", "4", "city_id", "402", "show", Hall.upload("beach.png", new byte[]{2}), "file", "[{\"name\":\"flow\",\"ext\":\"pdf\",\"path\":\"/upload/f.pdf\"}]");
        example = server.table("case").rows().get(0).get("id").getAsInt();
        // The visitor account that logIn signs in before every test; it owns no shop.
        Accounts.register(server, "13909000009", "pass09");
    }

    @Before
    public void logIn() {
        main = Accounts.logIn("13909000009", "pass09");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** An open shop of a new user, as OpenShopAct and the admin's approval leave it, its page visited that many times. */
    private static int shop(String phone, String name, String province, String city, String cate, int views) throws Exception {
        Accounts.register(server, phone, "pass00");
        int id = Hall.shop(server, Hall.token(phone, "pass00"), name, province, city, cate).get("id").getAsInt();
        // Each call is a GET of the shop's detail route, one per counted visit.
        for (int visit = 0; visit < views; visit++) Hall.call(new okhttp3.Request.Builder().url("http://api.example/index.php/api/store/detail?id=" + id).build());
        return id;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // A null adapter yields an empty list. Rows that are not shop beans are skipped, so only
        // shop names are compared.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ServiceHallBean.DataBeanX.DataBean) {
                names.add(((ServiceHallBean.DataBeanX.DataBean) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    /** Picks a row of the popup window last shown, in its list of that id. */
    private static void pick(int list, int position) {
        ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(list);
        // Popup lists fill after their data loads, so the wait needs more than position rows
        // before clicking; the position also serves as the item id.
        Await.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > position);
        rows.performItemClick(null, position, position);
        Await.settle();
    }

    private static void expect(ListView list, String... names) {
        // Waits until the list holds exactly these names in this order, not just contains them.
        Await.until(() -> names(list).equals(Arrays.asList(names)));
    }

    private static ShopDetailAct openShop() {
        ShopDetailAct page = Robolectric.buildActivity(ShopDetailAct.class, new Intent().putExtra("id", shop)).setup().get();
        // The title shows the shop's name only once its detail has loaded.
        Await.until(() -> "光影工作室".equals(((TextView) page.findViewById(R.id.sd_title)).getText().toString()));
        return page;
    }

    /** The first row of a shop tab's list, bound by its adapter. */
    private static View row(RecyclerView list) {
        // Waits for exactly one item (the one service or the one case), then creates and binds the
        // holder for position 0 itself, so a bound row is returned whether or not the list has
        // been laid out.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        return holder.itemView;
    }

    /** The service tab of the main screen, opened; its own view (the demand tab's bar has the same ids). */
    private static View serviceTab(MainActivity activity) {
        Screens.click(activity, R.id.tab_service);
        // Returns the ServiceFgt's view so that lookups by id reach this tab's bar, or null if no
        // such fragment is attached.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ServiceFgt) return fragment.getView();
        }
        return null;
    }

    @Test
    public void theServiceTabListsTheShopsFilteredAndSortedByTheServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        View tab = serviceTab(activity);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_listView)).getRefreshableView();
        // The first answer lists the shops newest first, the reverse of the order they were seeded
        // in.
        expect(list, "东城器材", "声音器材行", "光影工作室");
        // a pull-up asks for the next page, which is empty; the choices after it ask for the first page again
        PullToRefreshListView pull = activity.findViewById(R.id.pull_listView);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers.getField(pull, "mOnRefreshListener2")).onPullUpToRefresh(pull);
        // Page two is empty, which the app answers with this toast; the list keeps the first page.
        Await.until(() -> "暂无更多数据".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // Against the visits (声音器材行 100, 东城器材 50, 光影工作室 5), choices 1 and 2 order by visits, most
        // then fewest. Choices 3 and 4 order by when the shop opened, newest then oldest.
        String[][] sorted = {{"声音器材行", "东城器材", "光影工作室"}, {"光影工作室", "东城器材", "声音器材行"},
                {"东城器材", "声音器材行", "光影工作室"}, {"光影工作室", "声音器材行", "东城器材"}};
        for (int position = 1; position <= 4; position++) {
            Screens.click(tab.findViewById(R.id.demand_sort));
            pick(R.id.list_view, position);
            // The sort choice at position p is checked against sorted[p - 1].
            expect(list, sorted[position - 1]);
        }

        Screens.click(tab.findViewById(R.id.demand_nation));
        pick(R.id.lv_left, 1);
        pick(R.id.lv_right, 0);
        // Area choice: left row 1, right row 0 keeps the two shops in province "1". The category
        // choice below then keeps only 东城器材, the one among them with category 5/51.
        expect(list, "光影工作室", "东城器材");
        Screens.click(tab.findViewById(R.id.demand_filter));
        pick(R.id.lv_left, 2);
        pick(R.id.lv_right, 1);
        expect(list, "东城器材");

        // Position 1 opens the only shop left, 东城器材; it was the third shop seeded, so its Intent
        // must carry store id 3.
        list.performItemClick(null, 1, 1);
        Intent next = Screens.nextIntent();
        assertEquals(ShopDetailAct.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("id", 0));

        Screens.click(tab.findViewById(R.id.service_search));
        Intent asked = Screens.nextIntent();
        // Robolectric only records the search Intent, so the test builds Act_SearchPage from it,
        // confirms a query and hands the result back by hand with receiveResult. The list must
        // then hold only the matching shop.
        Act_SearchPage search = Robolectric.buildActivity(Act_SearchPage.class, asked).setup().get();
        assertEquals("请输入搜索内容", ((TextView) search.findViewById(R.id.search_content)).getHint().toString());
        Screens.type(search, R.id.search_content, "声音");
        Screens.click(search, R.id.bt_sure);
        shadowOf(activity).receiveResult(asked, android.app.Activity.RESULT_OK, shadowOf(search).getResultIntent());
        expect(list, "声音器材行");
    }

    @Test
    public void aSortAfterAnEmptyFirstAnswerListsTheShopsOpenedSince() {
        // Status 1 on every store makes the first answer empty, so the tab shows its nothing_data
        // view. approveShops then makes the stores listed again, and a sort reload must show all
        // three, most visits first.
        for (JsonObject store : server.table("store").rows()) store.addProperty("status", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        View tab = serviceTab(activity);
        Await.until(() -> tab.findViewById(R.id.nothing_data).getVisibility() == View.VISIBLE);
        server.approveShops();
        Screens.click(tab.findViewById(R.id.demand_sort));
        pick(R.id.list_view, 1);
        expect(((PullToRefreshListView) tab.findViewById(R.id.pull_listView)).getRefreshableView(), "声音器材行", "东城器材", "光影工作室");
    }

    @Test
    public void aShopShowsItsServicesAndCasesAndIsFollowedAndUnfollowed() {
        ShopDetailAct page = openShop();
        // The count follows two tab characters; 1 is the single service published.
        assertEquals("服务数量\t\t1", ((TextView) page.findViewById(R.id.sd_service)).getText().toString());
        // Fragment 0 holds the services tab and fragment 1 the cases tab; each lists its items in
        // a RecyclerView with id rv.
        RecyclerView services = page.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv);
        View item = row(services);
        assertEquals("婚礼跟拍", ((TextView) item.findViewById(R.id.item_service_title)).getText().toString());
        item.performClick();
        Intent next = Screens.nextIntent();
        assertEquals(ShopWebAct.class.getName(), next.getComponent().getClassName());
        assertEquals("item", next.getStringExtra("name"));
        // A service row opens ShopWebAct with name "item" and the service id; a case row uses
        // "case" and the case id.
        assertEquals(service, next.getIntExtra("id", 0));

        RecyclerView cases = page.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv);
        row(cases).performClick();
        next = Screens.nextIntent();
        assertEquals("case", next.getStringExtra("name"));
        assertEquals(example, next.getIntExtra("id", 0));

        Screens.click(page, R.id.sd_focus);
        // The first click on sd_focus adds one attention row for this shop, and the second click
        // deletes it.
        Await.until(() -> server.table("attention").rows().size() == 1);
        assertEquals(shop, server.table("attention").rows().get(0).get("store_id").getAsInt());
        Screens.click(page, R.id.sd_focus);
        Await.until(() -> server.table("attention").rows().isEmpty());
    }

    @Test
    public void aServiceAndACaseShowTheirPagesAndTheServiceIsCollected() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShopWebAct detail = Robolectric.buildActivity(ShopWebAct.class,
                new Intent().putExtra("name", "item").putExtra("id", service)).setup().get();
        // Hall.shows checks that the WebView's page holds these texts; "/upload/temp/" stands
        // where the uploaded image's path goes.
        Hall.shows(detail.findViewById(R.id.web_view), "婚礼跟拍", "¥800/天", "双机位", "北京市朝阳区", "全天跟拍", "/upload/temp/");
        Await.settle();
        Screens.click(detail, R.id.collect);
        Await.until(() -> detail.findViewById(R.id.collect).isSelected());
        assertEquals(service, server.table("collect").rows().get(0).get("item_id").getAsInt());
        Screens.click(detail, R.id.chat);
        Intent chat = Screens.nextIntent();
        assertEquals("婚礼跟拍", chat.getStringExtra("title"));
        // The chat Intent carries the title and the salary, as a string, of the service shown.
        assertEquals("800", chat.getStringExtra("price"));

        ShopWebAct caseDetail = Robolectric.buildActivity(ShopWebAct.class,
                new Intent().putExtra("name", "case").putExtra("id", example)).setup().get();
        // The case page hides R.id.ll; its chat button still starts an Intent carrying the case's
        // title.
        assertEquals(View.GONE, caseDetail.findViewById(R.id.ll).getVisibility());
        Hall.shows(caseDetail.findViewById(R.id.web_view), "海边婚礼", "三亚", "广东省深圳市", "日落仪式", "/upload/temp/", "flow.pdf");
        Await.settle();
        Screens.click(caseDetail, R.id.chat);
        assertEquals("海边婚礼", Screens.nextIntent().getStringExtra("title"));
    }

    @Test
    public void chatWithTheShopsOwnerMakesThemFriendsAndOpensTheChat() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShopDetailAct page = openShop();
        Screens.click(page, R.id.sd_chat);
        Intent chat = Screens.nextIntent();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(owner), chat.getStringExtra("userId"));
        // Runs 5 s of work on the main looper, including delayed tasks, before waiting for the
        // friend row on the server.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        String me = ACache.get(RuntimeEnvironment.getApplication()).getAsString("userId");
        Await.until(() -> !server.table("im_friend").rows().isEmpty());
        JsonObject friends = server.table("im_friend").rows().get(0);
        // One assertion checks both ids: the logged-in user id read from ACache followed by the
        // owner's id, against user_id followed by friend_id.
        assertEquals(me + owner, friends.get("user_id").getAsString() + friends.get("friend_id").getAsString());
    }
}
