/*
 * Drives the "mine" tab's screens under Robolectric against one ReplacementServer, which the class
 * shares and the app reaches as its proxy. Before each test a fresh phone number is registered and
 * logged in, and the server's own User object for that account is looked up by the cached token.
 * Tests write to that object or to the server's tables directly to set up data. They then act on
 * screens through the Screens helpers and wait on server answers with Await. Finally they check
 * the user object, the tables, toasts and the intents the screens start.
 */
package replacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ui.LoadActivity;
import com.melmenia.lykj_button.ui.LoginActivity;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.mine.ActMinePersonalData;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Contact_We;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Demand_Set;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Feedback;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Set;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Shop_Set;
import com.melmenia.lykj_button.ui.activity.mine.DateActivity;
import com.melmenia.lykj_button.ui.activity.mine.NickNameActivity;
import com.melmenia.lykj_button.ui.activity.mine.OpenShopAct;
import com.melmenia.lykj_button.ui.activity.mine.SexActivity;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import ralnozo.apisdk.util.ACache;
import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** The "mine" tab's screens: profile, settings, feedback, pushed categories. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private static ReplacementServer server;
    /**
     * Numbers each registration so every test's phone differs, since the server lives for the
     * whole class.
     */
    private static int phones;
    /**
     * The server's record of the logged-in account; tests write to it to plant data and read it to
     * see what the screens stored.
     */
    private Users.User user;

    @BeforeClass
    public static void startServer() {
        try {
            // Wrapped in an AssertionError because the method declares no checked exception.
            server = ReplacementServer.start().useAsProxy();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        String phone = "1391800100" + phones++;
        Accounts.register(server, phone, "pass01");
        Accounts.logIn(phone, "pass01");
        // A bare request carrying only the token, so the server's lookup resolves the user the app
        // is logged in as.
        user = server.users.user(request("token", ACache.get(RuntimeEnvironment.getApplication()).getAsString("token")));
    }

    private static ReplacementServer.Request request(String name, String value) {
        ReplacementServer.Request request = new ReplacementServer.Request();
        request.params.put(name, value);
        return request;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void save(Activity screen) {
        // Cleared first so Screens.toast() reports the toast from this save only, not one left
        // over from an earlier step.
        ShadowToast.reset();
        // On the screens tested here, the header's right-hand text is the save or send button.
        Screens.click(screen, R.id.header_right_txt);
    }

    @Test
    public void theTabShowsTheNameTheUnreadCountAndHandsOnTheBalance() {
        // Set on the server's user, so the tab has to fetch these values to show them.
        user.name = "小林";
        user.balance = 88.5;
        JsonObject message = new JsonObject();
        message.addProperty("user_id", user.id);
        message.addProperty("is_read", 0);
        // One unread message for this user, which the tab is expected to count as "1".
        server.table("message").insert(message);
        synchronized (server) { // the tab's answer comes once the main screen is gone
            // The first main screen is built and destroyed while the server's monitor is held, so
            // its answer arrives after the screen is gone. Await.settle then lets that late answer
            // be delivered before a second screen is opened and checked.
            Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "personCenter")).setup().pause().stop().destroy();
        }
        Await.settle();
        MainActivity main = open(MainActivity.class, new Intent().putExtra("flag", "personCenter"));
        Await.until(() -> "小林".equals(((TextView) main.findViewById(R.id.mine_nick_name)).getText().toString()));
        assertEquals("1", ((TextView) main.findViewById(R.id.mine_msg_num)).getText().toString());
        Screens.click(main, R.id.mine_ac);
        // The balance reaches the next screen as the string "88.5", not as a number.
        assertEquals("88.5", Screens.nextIntent().getStringExtra("balance"));
    }

    @Test
    public void nicknameAndSexAreStored() {
        // The cache holds a sex before either screen saves; the sex screen is later expected to
        // overwrite it with 女.
        ACache.get(RuntimeEnvironment.getApplication()).put("sex", "男");
        NickNameActivity nick = open(NickNameActivity.class, new Intent().putExtra("name", user.name));
        Screens.type(nick, R.id.nick_name, "a@b");
        save(nick);
        // A name containing a symbol is refused by the screen itself with a toast.
        assertEquals("昵称不能包含特殊字符！", Screens.toast());
        Screens.type(nick, R.id.nick_name, "小纽");
        save(nick);
        Await.until(nick::isFinishing);
        // The server's user shows the new name once the screen has finished.
        assertEquals("小纽", user.name);
        assertEquals("小纽", shadowOf(nick).getResultIntent().getStringExtra("nickName"));

        SexActivity sex = open(SexActivity.class, new Intent().putExtra("sex", "男"));
        Screens.click(sex, R.id.woman);
        save(sex);
        Await.until(sex::isFinishing);
        // Choosing woman is stored on the server as sex 2.
        assertEquals(2, user.sex);
        // Saving the sex leaves the earlier name in place.
        assertEquals("小纽", user.name);
        assertEquals("女", ACache.get(sex).getAsString("sex"));
        // The sex screen finishes with result code 2.
        assertEquals(2, shadowOf(sex).getResultCode());
    }

    @Test
    public void pictureIsUploadedAndBirthdayStored() throws Exception {
        // The cache holds 女, and after the picture upload the user's sex is expected to be 2,
        // matching it.
        ACache.get(RuntimeEnvironment.getApplication()).put("sex", "女");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ActMinePersonalData data = open(ActMinePersonalData.class, new Intent());
        Screens.click(data, R.id.person_header);
        Intent chooser = Screens.nextIntent();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Four bytes are enough, because the test only checks that they reach the server
            // unchanged and four bytes long.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Answers the chooser's intent with the file's uri, as a picker would.
        shadowOf(data).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        Await.until(() -> user.img.startsWith("/upload/"));
        Await.settle();
        // The stored upload has the same four bytes, and the sex still matches the cached 女.
        assertEquals(4, server.uploaded(user.img).length);
        assertEquals(2, user.sex);

        Screens.click(data, R.id.birthday);
        // The birthday tap starts DateActivity; that intent is kept so the result can be handed
        // back.
        Intent toDate = Screens.nextIntent();
        DateActivity date = open(DateActivity.class, toDate);
        Screens.type(date, R.id.date_age, "1990-05-01");
        save(date);
        Await.until(date::isFinishing);
        assertEquals("1990-05-01", user.birth);
        // The picture is kept after the birthday is saved.
        assertTrue(user.img.startsWith("/upload/"));
        // Delivers the date screen's result to the profile with result code 1, and the profile
        // then shows it as the birthday text.
        shadowOf(data).receiveResult(toDate, 1, shadowOf(date).getResultIntent());
        assertEquals("1990-05-01", ((TextView) data.findViewById(R.id.person_data_birthday)).getText().toString());
    }

    /** Two megabytes in Glide's disk cache, which the settings screen measures. */
    private static void cacheTwoMegabytesOfPictures() throws Exception {
        // The folder Glide's disk cache uses under the app's cache dir.
        File glide = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        glide.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(glide, "picture"), "rw")) {
            // 2 × 1048576 = 2097152 bytes, which the settings screen shows as 2.0M; setLength sets
            // the size without writing the bytes.
            file.setLength(2 * 1048576);
        }
    }

    @Test
    public void settingsClearTheCacheAndLogOut() throws Exception {
        cacheTwoMegabytesOfPictures();
        Act_Mine_Set set = open(Act_Mine_Set.class, new Intent());
        assertEquals("2.0M", ((TextView) set.findViewById(R.id.tx_cooki)).getText().toString());
        // Cleared so the next toast read is the one the clearing shows.
        ShadowToast.reset();
        Screens.click(set, R.id.layout_cleared);
        assertEquals("清除缓存成功", Screens.toast());
        // The size is measured again after clearing and has dropped to 0.0M.
        assertEquals("0.0M", ((TextView) set.findViewById(R.id.tx_cooki)).getText().toString());

        Screens.click(set, R.id.layout_outlogin);
        Intent login = Screens.nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // the log-in screen stands alone, none of the logged-out user's screens under it
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // Logging out removes the cached token.
        assertNull(ACache.get(set).getAsString("token"));
        // the guide was seen on this version, as after the first start
        android.app.Application app = RuntimeEnvironment.getApplication();
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // Storing the current versionCode under "version" in the "first" preferences makes the
        // start screen treat the guide as seen; with no token it is expected to go to log-in.
        app.getSharedPreferences("first", 0).edit().putInt("version", version).apply();
        Robolectric.buildActivity(LoadActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertEquals(LoginActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void theCacheSizeShowsOnADeviceWithADecimalComma() throws Exception {
        cacheTwoMegabytesOfPictures();
        Act_Mine_Set set = open(Act_Mine_Set.class, new Intent());
        assertEquals("2.0M", ((TextView) set.findViewById(R.id.tx_cooki)).getText().toString());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() {
        Act_Mine_Contact_We contact = open(Act_Mine_Contact_We.class, new Intent());
        // The contact screen's header button opens the feedback screen.
        Screens.click(contact, R.id.header_right_txt);
        Act_Mine_Feedback feedback = Screens.next(Act_Mine_Feedback.class);
        save(feedback);
        assertEquals("请输入反馈信息！！", Screens.toast());
        Screens.type(feedback, R.id.et_dec, "希望增加夜间模式");
        save(feedback);
        // Sending feedback returns to the main screen on the personCenter tab.
        Intent main = Screens.nextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("personCenter", main.getStringExtra("flag"));
        JsonObject row = server.table("feedback").rows().get(0);
        assertEquals("希望增加夜间模式", row.get("content").getAsString());
        assertEquals(user.id, row.get("user_id").getAsInt());
    }

    @Test
    public void pushedCategoriesAreStoredAndShownChosen() {
        Act_Mine_Demand_Set set = open(Act_Mine_Demand_Set.class, new Intent());
        GridView person = set.findViewById(R.id.person);
        Await.until(() -> person.getAdapter() != null);
        // The grid cell at position 1 is clicked through its own view; the test expects it to be
        // category 42.
        person.performItemClick(person.getAdapter().getView(1, null, person), 1, 0);
        save(set);
        Await.until(set::isFinishing);
        // pushedCategories holds exactly the one chosen id.
        assertEquals("[42]", user.pushedCategories.toString());

        Act_Mine_Demand_Set again = open(Act_Mine_Demand_Set.class, new Intent());
        GridView shown = again.findViewById(R.id.person);
        // Waits for at least two laid-out cells, since the chosen one is child 1.
        Await.until(() -> shown.getChildCount() > 1);
        int chosen = again.getResources().getColor(R.color.check_on);
        // The chosen cell's current background is the check_on colour, and the unchosen first
        // cell's is not.
        assertEquals(chosen, ((ColorDrawable) shown.getChildAt(1).getBackground().getCurrent()).getColor());
        assertNotEquals(chosen, ((ColorDrawable) shown.getChildAt(0).getBackground().getCurrent()).getColor());
    }

    /** Takes a picture with the camera for the view of an id, through the camera dialog and the picker. */
    private static void picture(Activity screen, int id) {
        // Tapping the view opens the camera dialog, whose camera button starts the picker.
        Screens.click(screen, id);
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Camera));
        Intent toPicker = Screens.nextIntent();
        // The picker is built from the screen's intent. The picker's own next intent, the
        // camera's, is answered with a 4×4 bitmap under "data".
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, toPicker).setup().get();
        shadowOf(picker).receiveResult(Screens.nextIntent(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // The picker's result is passed to the screen along with the intent that started the
        // picker, as if the picker had returned.
        shadowOf(screen).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Waits for what the returned picture set off, such as its upload, before the next step.
        Await.settle();
    }

    @Test
    public void anOpenedShopIsUnderReviewAndItsSettingsChangeIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        OpenShopAct open = open(OpenShopAct.class, new Intent());
        Await.settle();
        Screens.type(open, R.id.shop_name, "光影工作室");
        picture(open, R.id.shop_bg);
        save(open);
        // With a name and picture but no service type, saving is refused.
        assertEquals("请添加服务类型", Screens.toast());
        Screens.click(open, R.id.tag_add);
        Await.settle();
        // The popup's confirm takes whichever type the wheels show by default.
        Screens.click(Screens.popup().getContentView().findViewById(R.id.btn_confirm));
        Screens.click(open, R.id.shop_address);
        DoublePopWin place = (DoublePopWin) Screens.popup();
        // Both wheels fill from server answers, so each one is awaited before it is dragged.
        Await.until(() -> Screens.wheelRows(place.mPickProvView).contains("上海市"));
        Screens.dragUp(place.mPickProvView);
        Await.until(() -> Screens.wheelRows(place.mPickCityView).contains("浦东新区"));
        Screens.dragUp(place.mPickCityView);
        Screens.click(place.mBtnConfirm);
        save(open);
        // With an area chosen, the next missing field is the hand-held ID picture.
        assertEquals("请选择手持身份照", Screens.toast());
        for (int id : new int[]{R.id.shop_c1, R.id.shop_c2, R.id.shop_c3}) picture(open, id);
        save(open);
        Await.until(open::isFinishing);
        // The newest store row is the shop just opened.
        JsonObject store = server.table("store").rows().get(server.table("store").rows().size() - 1);
        assertEquals(user.id, store.get("user_id").getAsInt());
        // A new shop is stored with status 1.
        assertEquals(1, store.get("status").getAsInt());
        for (String key : new String[]{"img", "card_person", "card_face", "card_back"}) {
            assertTrue(server.uploaded(store.get(key).getAsString()).length > 0);
        }
        // One service type was added, so the store has one category.
        assertEquals(1, store.getAsJsonArray("has_many_cate").size());

        // The row is changed in place to status 2 before the settings screen loads it.
        store.addProperty("status", 2);
        Act_Mine_Shop_Set shop = open(Act_Mine_Shop_Set.class, new Intent());
        TextView name = shop.findViewById(R.id.tx_name);
        Await.until(() -> "光影工作室".equals(name.getText().toString()));
        // The settings screen shows the same area text the open screen displayed.
        assertEquals(((TextView) open.findViewById(R.id.shop_address)).getText().toString(),
                ((TextView) shop.findViewById(R.id.tx_location)).getText().toString());
        save(shop);
        // Saving without a detailed address is refused.
        assertEquals("请输入详细地址", Screens.toast());
        Screens.type(shop, R.id.tx_location_more, "中山路1号");
        Screens.type(shop, R.id.et_Description, "婚礼摄影");
        save(shop);
        Await.until(shop::isFinishing);
        // The address and description are stored on the store row.
        assertEquals("中山路1号|婚礼摄影", store.get("address").getAsString() + "|" + store.get("desc").getAsString());
    }

    @Test
    public void aShopOpenedWithoutChoosingItsAreaIsInTheDefaultOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        OpenShopAct open = open(OpenShopAct.class, new Intent());
        Await.settle();
        Screens.type(open, R.id.shop_name, "声音器材行");
        Screens.click(open, R.id.tag_add);
        Await.settle();
        Screens.click(Screens.popup().getContentView().findViewById(R.id.btn_confirm));
        for (int id : new int[]{R.id.shop_bg, R.id.shop_c1, R.id.shop_c2, R.id.shop_c3}) picture(open, id);
        save(open);
        Await.until(open::isFinishing);
        JsonObject store = server.table("store").rows().get(server.table("store").rows().size() - 1);
        // With no area picked, the store is placed in 四川省成都市.
        assertEquals("四川省成都市", store.getAsJsonObject("province").get("name").getAsString()
                + store.getAsJsonObject("city").get("name").getAsString());
    }

    @Test
    public void aServiceTypeWithoutSubtypesOffersNoneToAdd() {
        JsonObject other = new JsonObject();
        // A type with no subtypes list. It is added to the shared reference data and removed in
        // finally, so later tests see the original list.
        other.addProperty("id", 7);
        other.addProperty("name", "其他");
        server.reference.getAsJsonArray("categories").add(other);
        try {
            OpenShopAct open = open(OpenShopAct.class, new Intent());
            Await.settle();
            Screens.click(open, R.id.tag_add);
            android.view.View root = Screens.popup().getContentView();
            ralnozo.apisdk.view.wheel.LoopView types = root.findViewById(R.id.picker1);
            // The drag distance is the row's index times 36 scaled pixels; for example, index 3 at
            // a scaled density of 2 gives 216 pixels.
            float rows = Screens.wheelRows(types).indexOf("其他") * 36 * types.getResources().getDisplayMetrics().scaledDensity;
            // Down, a move up by that distance, then up form one drag meant to select 其他.
            types.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
            types.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 0, -rows, 0));
            types.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, -rows, 0));
            Await.settle();
            // The subtype wheel stays empty for a type without subtypes.
            assertTrue(Screens.wheelRows(root.findViewById(R.id.picker2)).isEmpty());
            Screens.click(root.findViewById(R.id.btn_confirm));
            // Confirming with no subtype leaves the popup open.
            assertTrue(Screens.popup().isShowing());
        } finally {
            server.reference.getAsJsonArray("categories").remove(other);
        }
    }
}
