/*
 * Drives the publish screens for demands, services and cases, and the user's own lists of them,
 * against a replacement server that is started once for the class. Before each test a new account
 * with its own phone number is registered and logged in, and camera and storage permissions are
 * granted. The main-screen intent that the log-in returns is kept so that plus() can open the
 * publish menu from it. Forms are filled through helpers that tap pickers, wheels and file pickers
 * the way a user would. Tests then check the rows the server stores, through Rows, and its raw
 * answers, through answer(). Some tests seed rows directly with Rows.insert and then edit, shelve
 * or delete them through the screens.
 */
package com.melmenia.lykj_button.ui.activity.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.My_Demand_Bean;
import com.melmenia.lykj_button.bean.My_Service_item_Bean;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_MyDemand;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_MyService;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;
import replacement.Rows;
import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** Publishing and managing one's own demands, services and cases. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private static ReplacementServer server;
    /**
     * A counter that gives each test a distinct phone number; logIn increments it and userId()
     * reads it.
     */
    private static int phones;
    /** The main screen the log-in opened. */
    private Intent home;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start().useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A new user, logged in through the log-in screen; the id of the user. */
    @Before
    public void logIn() throws Exception {
        // The counter is appended as digits: the first test uses 13908000000 and the second
        // 13908000001, and once the counter reaches 10 the number gets one digit longer.
        String phone = "1390800000" + phones++;
        Accounts.register(server, phone, "secret1");
        home = Accounts.logIn(phone, "secret1");
        // Granted up front so the camera and album pickers find the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static int userId() {
        // This is the counter after logIn incremented it; rows seeded for the user carry this
        // value as user_id.
        return phones;
    }

    /** The publish menu, from the main screen's centre button, once it knows the user's shop. */
    private PlusAct plus() {
        // MainActivity is rebuilt from the saved log-in intent, so each call opens a new main
        // screen and a new menu.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Screens.click(main, R.id.main_plus);
        PlusAct plus = Screens.next(PlusAct.class);
        // PlusAct caches the user's shop under "store", and the service and case entries read that
        // state, so taps wait until the entry exists.
        Await.until(() -> ralnozo.apisdk.util.ACache.get(plus).getAsString("store") != null);
        return plus;
    }

    @Test
    public void publishDemandWithPicture() throws Exception {
        Screens.click(plus(), R.id.tv1);
        PublishDemandAct publish = Screens.next(PublishDemandAct.class);
        Await.settle();
        Screens.type(publish, R.id.pd_name, "拍摄宣传片");
        Screens.type(publish, R.id.pd_price, "3000");
        Screens.type(publish, R.id.pd_content, "需要一台摄像机");
        pickDate(publish, R.id.pd_ll_date_start, 1);
        pickDate(publish, R.id.pd_ll_date_end, 2);
        pickType(publish, R.id.pd_type_pick);
        pickArea(publish, R.id.pd_place_pick);
        Screens.click(publish, R.id.pd_file_pick);
        synchronized (server) {
            // Back closes the upload's progress, and the file is taken off before its upload answers
            pickFile(publish, Screens.nextIntent(), MatisseActivity.class);
            ShadowDialog.getLatestDialog().onBackPressed();
            deleteFirstFile(publish);
        }
        Await.settle();
        Screens.click(publish, R.id.pd_file_pick);
        // The second pick is the one that remains: the stored demand is checked below to hold
        // exactly one file.
        pickFile(publish, Screens.nextIntent(), MatisseActivity.class);
        Await.settle();
        Screens.click(publish, R.id.header_right_txt);
        Await.until(publish::isFinishing);
        assertEquals("发布成功,请等待审核", ShadowToast.getTextOfLatestToast());

        List<JsonObject> demands = Rows.rows(server, "demand");
        // The newest demand is taken as the last row the server lists.
        JsonObject demand = demands.get(demands.size() - 1);
        assertEquals("拍摄宣传片", demand.get("title").getAsString());
        // The area and category are the first entries that pickArea and pickType choose.
        assertEquals("东城区", demand.getAsJsonArray("has_many_demand_area").get(0).getAsJsonObject().get("city_name").getAsString());
        assertEquals("摄像机", demand.getAsJsonArray("has_many_demand_cate").get(0).getAsJsonObject().get("cate_2_name").getAsString());
        assertEquals(1, demand.getAsJsonArray("files").size());
        String path = demand.getAsJsonArray("files").get(0).getAsJsonObject().get("path").getAsString();
        // uploaded gives the bytes stored at that path, and a non-empty array shows the picture
        // reached the server.
        assertTrue(server.uploaded(path).length > 0);
        // Besides the server row, the demand must also appear in the user's own list and on the
        // demand hall's first page.
        assertEquals("拍摄宣传片", myDemands().get(0).getName());
        assertTrue(hall().contains("拍摄宣传片"));
    }

    @Test
    public void editThenDeleteDemand() throws Exception {
        JsonObject withFile = demandRow("旧标题");
        // One attachment is seeded so that deleting the first file in the editor leaves the files
        // list empty.
        withFile.add("files", new com.google.gson.JsonParser().parse("[{\"name\":\"a\",\"ext\":\"png\",\"path\":\"/upload/a.png\"}]"));
        // The returned row is read again after editing, and the assertions expect it to carry the
        // server's updates to title and files.
        JsonObject row = Rows.insert(server, "demand", withFile);
        Act_Mine_MyDemand mine = Robolectric.buildActivity(Act_Mine_MyDemand.class).setup().get();
        Await.until(() -> adapterCount(mine, R.id.pullto_listview) > 0);
        // Opens the first row's menu and chooses edit, which starts the editor with the row's id
        // as an int extra.
        menu(mine, R.id.pullto_listview, R.id.pop_layout_down, R.id.dialog_edit);
        Intent edit = Screens.nextIntent();
        assertEquals(row.get("id").getAsInt(), edit.getIntExtra("id", 0));
        PublishDemandAct editor = Robolectric.buildActivity(PublishDemandAct.class, edit).setup().get();
        Await.until(() -> "旧标题".contentEquals(((TextView) editor.findViewById(R.id.pd_name)).getText()));
        // The stored age id "4" is shown by its label, so the editor maps ids to labels when it
        // loads.
        assertEquals("50岁以上", ((TextView) editor.findViewById(R.id.pd_age_pick)).getText().toString());
        Screens.type(editor, R.id.pd_name, "新标题");
        deleteFirstFile(editor);
        Screens.click(editor, R.id.header_right_txt);
        Await.until(editor::isFinishing);
        assertEquals("新标题", row.get("title").getAsString());
        assertEquals(0, row.getAsJsonArray("files").size());

        // The same menu's delete entry must remove the row from the server, from the user's list
        // and from the hall.
        menu(mine, R.id.pullto_listview, R.id.pop_layout_down, R.id.dialog_delete);
        Await.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Rows.get(server, "demand", row.get("id").getAsInt()));
        assertEquals(0, myDemands().size());
        assertFalse(hall().contains("新标题"));
    }

    @Test
    public void editingADemandKeepsTheLinkAddedToItsContent() throws Exception {
        // Content holding an HTML link; saving without changes must send it back byte for byte.
        String content = "内容<br/><a href=\"http://film.example/reel\">http://film.example/reel</a>";
        JsonObject demand = demandRow("带链接的需求");
        demand.addProperty("content", content);
        demand.addProperty("status", 1);
        JsonObject row = Rows.insert(server, "demand", demand);
        PublishDemandAct editor = Robolectric.buildActivity(PublishDemandAct.class, new Intent().putExtra("id", row.get("id").getAsInt())).setup().get();
        Await.until(() -> "带链接的需求".contentEquals(((TextView) editor.findViewById(R.id.pd_name)).getText()));
        Screens.click(editor, R.id.header_right_txt);
        Await.until(editor::isFinishing);
        assertEquals(content, row.get("content").getAsString());
    }

    @Test
    public void aCityPickedBeforeTheProvinceChangesIsNotAdded() {
        Screens.click(plus(), R.id.tv1);
        PublishDemandAct publish = Screens.next(PublishDemandAct.class);
        Await.settle();
        Screens.click(publish, R.id.pd_place_pick);
        View root = latestPopup().getContentView();
        // A city is chosen on the second wheel, then the province wheel moves again; confirming
        // must then add no place tag, because that city belongs to the previous province.
        wheel(root.findViewById(R.id.picker1), 1);
        // Settling lets the city wheel fill for the province just chosen before it is tapped.
        Await.settle();
        wheel(root.findViewById(R.id.picker2), 3);
        wheel(root.findViewById(R.id.picker1), 1);
        Await.settle();
        Screens.click(root.findViewById(R.id.btn_confirm));
        assertEquals(0, ((ViewGroup) publish.findViewById(R.id.pd_tag_place)).getChildCount());
    }

    @Test
    public void publishServiceAndCaseWithOpenShop() throws Exception {
        JsonObject store = new JsonObject();
        // A shop row owned by this user lets the service and case entries open their forms instead
        // of prompting.
        store.addProperty("user_id", userId());
        store.addProperty("status", 2);
        store.addProperty("name", "光影工作室");
        Rows.insert(server, "store", store);

        Screens.click(plus(), R.id.tv2);
        PublishServiceAct service = Screens.next(PublishServiceAct.class);
        Await.settle();
        Screens.type(service, R.id.service_name, "摄像机出租");
        Screens.type(service, R.id.price, "500");
        Screens.type(service, R.id.et_Introduction, "4K 摄像机");
        Screens.type(service, R.id.et_desc, "含三脚架");
        pickType(service, R.id.layout_type);
        pickArea(service, R.id.layout_address);
        Screens.click(service, R.id.unit);
        ListView units = latestPopup().getContentView().findViewById(R.id.list_view);
        // Item 1 of the unit list is 天, which is then stored as unit_name.
        units.performItemClick(units, 1, 1);
        assertEquals("天", ((TextView) service.findViewById(R.id.unit)).getText().toString());
        pickPicture(service, R.id.img);
        Screens.click(service, R.id.header_right_txt);
        Await.until(service::isFinishing);
        List<JsonObject> services = Rows.rows(server, "service");
        JsonObject row = services.get(services.size() - 1);
        // store.get("id") is only present after Rows.insert, so insert fills the id into the
        // object it was given.
        assertEquals(store.get("id"), row.get("store_id"));
        assertEquals("天", row.get("unit_name").getAsString());
        assertTrue(server.uploaded(row.get("img").getAsString()).length > 0);
        Act_Mine_MyService mine = Robolectric.buildActivity(Act_Mine_MyService.class).setup().get();
        Await.until(() -> adapterCount(mine, R.id.pull_listView) > 0);
        assertEquals("摄像机出租", ((My_Service_item_Bean) item(mine, R.id.pull_listView)).getTitle());
        assertTrue(answer("/store/service?id=" + store.get("id")).contains("摄像机出租"));
        row.addProperty("age", "4"); // the age's id, as a service for talent keeps it
        PublishServiceAct editor = Robolectric.buildActivity(PublishServiceAct.class, new Intent().putExtra("id", row.get("id").getAsInt())).setup().get();
        Await.until(() -> "摄像机出租".contentEquals(((TextView) editor.findViewById(R.id.service_name)).getText()));
        assertEquals("50岁以上", ((TextView) editor.findViewById(R.id.pd_age_pick)).getText().toString());

        // A second plus() opens a fresh menu for the case form, with the same shop.
        Screens.click(plus(), R.id.tv3);
        PublishCaseAct publishCase = Screens.next(PublishCaseAct.class);
        Await.settle();
        Screens.type(publishCase, R.id.pd_name, "品牌宣传片");
        Screens.type(publishCase, R.id.pd_desc, "三天拍完");
        Screens.type(publishCase, R.id.pd_content, "客户满意");
        pickType(publishCase, R.id.pd_type_pick);
        pickArea(publishCase, R.id.pd_place_pick);
        pickPicture(publishCase, R.id.imageView);
        Screens.click(publishCase, R.id.header_right_txt);
        Await.until(publishCase::isFinishing);
        JsonObject example = Rows.rows(server, "case").get(0);
        assertEquals("品牌宣传片", example.get("title").getAsString());
        // The address joins the province and city names with no separator.
        assertEquals("北京市东城区", example.get("address").getAsString());
        assertEquals(store.get("id"), example.get("store_id"));
        assertTrue(answer("/store/example?id=" + store.get("id")).contains("品牌宣传片"));
    }

    @Test
    public void withoutAnOpenShopPublishingAServiceLeadsToOpeningOne() {
        PlusAct plus = plus();
        Screens.click(plus, R.id.tv2);
        // With no shop row for this user, the service entry shows a prompt instead of the form,
        // and the prompt's select button starts OpenShopAct.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("亲！您还没有实名认证哦！", ((TextView) prompt.findViewById(R.id.prompt_contact)).getText().toString());
        Screens.click(prompt.findViewById(R.id.prompt_select));
        assertEquals(com.melmenia.lykj_button.ui.activity.mine.OpenShopAct.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }

    @Test
    public void shelveAndUnshelveService() {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId());
        row.addProperty("title", "灯光出租");
        row.addProperty("img", "/uploads/x.png");
        row.addProperty("price", "200");
        // The shelving entries toggle this field: down sets it to 0, and up sets it back to 1.
        row.addProperty("state", 1);
        row.addProperty("view_num", 0);
        row.add("has_many_service_area", new com.google.gson.JsonParser().parse("[{\"city_name\":\"东城区\"}]"));
        Rows.insert(server, "service", row);
        Act_Mine_MyService mine = Robolectric.buildActivity(Act_Mine_MyService.class).setup().get();
        Await.until(() -> adapterCount(mine, R.id.pull_listView) > 0);

        PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.pull_listView);

        menu(mine, R.id.pull_listView, R.id.pop_down, R.id.dialog_down);
        // Both the row's state and the end of the list refresh are awaited, so the item read next
        // comes from the reloaded list.
        Await.until(() -> row.get("state").getAsInt() == 0);
        Await.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && !list.isRefreshing());
        // The reloaded list's bean reports the new state through getGood_say.
        assertEquals("0", ((My_Service_item_Bean) item(mine, R.id.pull_listView)).getGood_say());
        menu(mine, R.id.pull_listView, R.id.pop_down, R.id.dialog_down);
        // Taking down a service that is already down is refused with a toast, checked without
        // waiting for the server.
        assertEquals("该服务已下架", ShadowToast.getTextOfLatestToast());

        menu(mine, R.id.pull_listView, R.id.pop_down, R.id.dialog_up);
        Await.until(() -> row.get("state").getAsInt() == 1);
        Await.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && !list.isRefreshing());
        assertEquals("1", ((My_Service_item_Bean) item(mine, R.id.pull_listView)).getGood_say());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() {
        // The row count taken first is compared at the end to show that no demand was sent.
        int demands = Rows.rows(server, "demand").size();
        PublishDemandAct demand = Robolectric.buildActivity(PublishDemandAct.class).setup().get();
        Screens.click(demand, R.id.header_right_txt);
        assertEquals("请输入需求名称", ShadowToast.getTextOfLatestToast());
        Screens.type(demand, R.id.pd_name, "标题");
        Screens.click(demand, R.id.header_right_txt);
        assertEquals("请输入执行开始时间", ShadowToast.getTextOfLatestToast());
        // A start two years on and an end one year on put the end before the start.
        pickDate(demand, R.id.pd_ll_date_start, 2);
        pickDate(demand, R.id.pd_ll_date_end, 1);
        Screens.click(demand, R.id.header_right_txt);
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());

        PublishServiceAct service = Robolectric.buildActivity(PublishServiceAct.class).setup().get();
        Screens.click(service, R.id.header_right_txt);
        assertEquals("请输入服务名称", ShadowToast.getTextOfLatestToast());
        Screens.type(service, R.id.service_name, "跟拍");
        Screens.click(service, R.id.header_right_txt);
        assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast());

        PublishCaseAct publishCase = Robolectric.buildActivity(PublishCaseAct.class).setup().get();
        Screens.type(publishCase, R.id.pd_name, "案例");
        Screens.click(publishCase, R.id.header_right_txt);
        assertEquals("请选择案例类型", ShadowToast.getTextOfLatestToast());
        // Settling before the final checks lets any pending work run, so a form that had been sent
        // would show as a finishing screen or an extra row.
        Await.settle();
        assertFalse(demand.isFinishing() || service.isFinishing() || publishCase.isFinishing());
        assertEquals(demands, Rows.rows(server, "demand").size());
    }

    // ----------------------------------------------------------------- the user's steps

    private static JsonObject demandRow(String title) {
        // A complete demand row with fixed dates, age id 4, one area (北京市-东城区) and one category
        // (器材-摄像机), the same entries the pickers choose; the title and this user's id are added
        // afterwards.
        JsonObject row = new com.google.gson.JsonParser().parse("{\"content\":\"内容\",\"start\":\"2099-01-01\",\"end\":\"2099-02-01\","
                + "\"created_at\":\"2026-01-01 10:00:00\",\"total_price\":\"100\",\"price\":\"100\",\"age\":\"4\",\"sex\":\"0\",\"files\":[],"
                + "\"has_many_demand_area\":[{\"province_id\":\"1\",\"province_name\":\"北京市\",\"city_id\":\"101\",\"city_name\":\"东城区\"}],"
                + "\"has_many_demand_cate\":[{\"cate_1\":\"5\",\"cate_1_name\":\"器材\",\"cate_2\":\"51\",\"cate_2_name\":\"摄像机\"}]}").getAsJsonObject();
        row.addProperty("title", title);
        row.addProperty("user_id", userId());
        return row;
    }

    /** The demand hall's first page, as the server answers it. */
    private static String hall() throws java.io.IOException {
        return answer("/demand/index?page=1");
    }

    /** The server's answer to a GET of the user. */
    private static String answer(String path) throws java.io.IOException {
        // The token the app cached at log-in makes the request as this user; the path must already
        // hold a query string, because the token is appended with "&".
        String token = ralnozo.apisdk.util.ACache.get(RuntimeEnvironment.getApplication()).getAsString("token");
        okhttp3.Request request = new okhttp3.Request.Builder().url("http://api.example/index.php/api" + path + "&token=" + token).build();
        // try-with-resources closes the response once its body has been read.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The user's demands as "my demands" lists them. */
    private static List<My_Demand_Bean> myDemands() {
        Act_Mine_MyDemand mine = Robolectric.buildActivity(Act_Mine_MyDemand.class).setup().get();
        // The wait ends either when the empty-state view shows or when rows arrive, so an empty
        // list does not hang the test.
        Await.until(() -> mine.findViewById(R.id.nothing_data).getVisibility() == View.VISIBLE || adapterCount(mine, R.id.pullto_listview) > 0);
        List<My_Demand_Bean> rows = new ArrayList<>();
        for (int i = 0; i < adapterCount(mine, R.id.pullto_listview); i++) {
            // Items are read from position i + 1, skipping the first adapter position, while the
            // loop bound counts data rows only.
            rows.add((My_Demand_Bean) ((ListView) list(mine, R.id.pullto_listview)).getAdapter().getItem(i + 1));
        }
        return rows;
    }

    private static View list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static int adapterCount(Activity activity, int id) {
        ListView list = (ListView) list(activity, id);
        // Counts data rows only: an adapter of 3 with one header and one footer gives 1, and a
        // missing adapter gives 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Object item(Activity activity, int id) {
        ListView list = (ListView) list(activity, id);
        // The first data row sits at the position right after the headers.
        return list.getAdapter().getItem(list.getHeaderViewsCount());
    }

    /** Opens the first row's menu and picks an entry of it. */
    private static void menu(Activity activity, int listId, int menuId, int entryId) {
        ListView list = (ListView) list(activity, listId);
        // The row view is built through getView rather than found among the list's children, so
        // the tap does not need a laid-out list.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        Screens.click(row.findViewById(menuId));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.click(dialog.findViewById(entryId));
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the row that many rows below the selected one of a wheel. */
    private static void wheel(View wheel, int rows) {
        for (int i = 0; i < rows; i++) {
            // Each tap lands 40 scaled pixels below the wheel's centre, which moves the wheel one
            // row, so the loop moves it "rows" rows.
            float y = wheel.getHeight() / 2f + 40 * wheel.getResources().getDisplayMetrics().scaledDensity;
            long now = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
            // Idling the main looper lets the wheel settle before the next tap.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Today's date, that many years on. */
    private static void pickDate(Activity activity, int rowId, int years) {
        Screens.click(activity, rowId);
        View root = latestPopup().getContentView();
        // Only the year wheel moves: 1 gives today's date next year, and 2 gives it two years on.
        wheel(root.findViewById(R.id.picker_year), years);
        Screens.click(root.findViewById(R.id.btn_confirm));
    }

    /** The first category offered and its first child: 器材-摄像机. */
    private static void pickType(Activity activity, int rowId) {
        Screens.click(activity, rowId);
        View root = latestPopup().getContentView();
        // Settling lets the category wheels fill before confirming, so the entries they show first
        // are the ones taken.
        Await.settle();
        Screens.click(root.findViewById(R.id.btn_confirm));
    }

    /** The first province and its first city: 北京市-东城区. */
    private static void pickArea(Activity activity, int rowId) {
        Screens.click(activity, rowId);
        View root = latestPopup().getContentView();
        // Each wheel is moved one row, with a settle in between so the city wheel is filled for
        // the chosen province before it is tapped.
        wheel(root.findViewById(R.id.picker1), 1);
        Await.settle();
        wheel(root.findViewById(R.id.picker2), 1);
        Screens.click(root.findViewById(R.id.btn_confirm));
    }

    /** Taps the delete mark of the first attachment listed. */
    private static void deleteFirstFile(Activity activity) {
        ListView files = activity.findViewById(R.id.list_view);
        // The row view at position 0 is built through the adapter, and clicking its delete mark
        // removes that attachment from the form.
        files.getAdapter().getView(0, null, files).findViewById(R.id.item_file_delete).performClick();
    }

    /** Picks a picture through the camera dialog's album entry and the image picker. */
    private static void pickPicture(Activity activity, int imageId) throws Exception {
        Screens.click(activity, imageId);
        // The camera dialog's album entry leads to the image picker rather than the camera.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Photo));
        pickFile(activity, Screens.nextIntent(), ImageGridActivity.class);
        Await.settle();
    }

    /** Answers the picker screen's request to the system picker with a picture, and hands its answer back. */
    private static void pickFile(Activity caller, Intent toPicker, Class<? extends Activity> picker) throws Exception {
        assertEquals(picker.getName(), toPicker.getComponent().getClassName());
        // The picker screen is built from the caller's intent, and the request it then makes to
        // the system picker is taken as the next started intent.
        Activity screen = Robolectric.buildActivity(picker, toPicker).setup().get();
        Intent system = Screens.nextIntent();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40×30 PNG written to the cache directory is the picture handed back as the system
            // picker's answer.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Once the system picker's answer is delivered, the picker screen must finish with its own
        // result.
        shadowOf(screen).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(screen.isFinishing());
        // That result code and intent go back to the caller as the answer to its original request,
        // and idling the looper runs the caller's handling of it.
        shadowOf(caller).receiveResult(toPicker, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
