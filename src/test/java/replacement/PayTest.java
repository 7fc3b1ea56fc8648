/*
 * Tests run under Robolectric against one ReplacementServer, started for the whole class and
 * shared by every test, so rows left by one test stay in its tables for the next. The seed step
 * registers an owner and a buyer, opens a shop for the owner and publishes one service, whose id
 * is handed to the booking form. Booking tests fill ShopOrderAct through its wheels and pickers
 * and then read the order row the form created. Payment tests insert a status-3 order row
 * directly, pay it through PayAct, BalancePayActivity or the stubbed PayTask, and check the row's
 * status, its pay time and the buyer's balance.
 */
package replacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.BalancePayActivity;
import com.melmenia.lykj_button.ui.activity.PayAct;
import com.melmenia.lykj_button.ui.activity.service.ShopOrderAct;
import com.melmenia.lykj_button.ui.activity.service.ShopWebAct;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import ralnozo.apisdk.util.ACache;
import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** Booking a service, and paying the order from the balance or with Alipay. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * A date and time as four digits, then two-digit fields, in the form yyyy-MM-dd HH:mm:ss,
     * matched against the whole stored value.
     */
    private static final String STAMP = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
    private static ReplacementServer server;
    /**
     * User ids of the two accounts and the id of the one published service; seed sets them before
     * any test runs.
     */
    private static int service, owner, buyer;

    @BeforeClass
    public static void seed() throws Exception {
        server = ReplacementServer.start().useAsProxy();
        owner = user("13910000001");
        buyer = user("13910000002");
        // The shop and the service use the same area (province "1", city "102") and category pair
        // ("4", "42"); the publish call wraps each pair in an outer JSON array.
        Hall.shop(server, Hall.token("13910000001", "pass00"), "光影工作室", "1", "102", "\"4\",\"42\"");
        Hall.post("/service/publish", Hall.token("13910000001", "pass00"), "title", "婚礼跟拍", "content", "全天跟拍", "img", "/upload/1.png",
                "cate_id", "[[\"4\",\"42\"]]", "area_id", "[[\"1\",\"102\"]]", "salary", "800", "unit_id", "2", "desc", "双机位");
        // Row 0 is this service, because this class publishes only one.
        service = server.table("service").rows().get(0).get("id").getAsInt();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() {
        // Every screen then acts as the buyer. Resetting the toasts makes toast() wait for one
        // shown by this test, not match one left over from an earlier test.
        Accounts.logIn("13910000002", "pass00");
        ShadowToast.reset();
    }

    /**
     * Scans user ids upward from 1 until it finds the phone just registered; the loop ends only on
     * a match.
     */
    private static int user(String phone) throws Exception {
        Accounts.register(server, phone, "pass00");
        for (int id = 1; ; id++) {
            if (server.users.byId(id).phone.equals(phone)) return id;
        }
    }

    /** An order of the buyer's that the service side has confirmed: to be paid. */
    private static String order(String price) {
        JsonObject order = new JsonObject();
        // The order number is "2026" followed by the price, so each price used in this class gives
        // a different number, for example "300" gives "2026300".
        order.addProperty("order_no", "2026" + price);
        order.addProperty("demand_user_id", buyer);
        order.addProperty("service_user_id", owner);
        order.addProperty("price", price);
        // Status 3 is the unpaid state the payment tests start from; a balance payment moves it to
        // 4.
        order.addProperty("status", 3);
        // The id comes back as a string, which is the form PayAct's "ids" extra and status() take.
        return server.table("order").insert(order).get("id").getAsString();
    }

    private static int status(String order) {
        return server.table("order").get(Integer.parseInt(order)).get("status").getAsInt();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void toast(String text) {
        // Passes once the latest toast has exactly this text; earlier toasts with other texts
        // don't stop the wait.
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The names of the order's province and city, as the form shows them. */
    private static String place(JsonObject order) {
        // Compares ids as strings on both sides, so a numeric id in the order row still matches a
        // string id in the reference data. Returns "province-city" from the names, or null when
        // either id is missing from the reference data.
        for (com.google.gson.JsonElement province : server.reference.getAsJsonArray("provinces")) {
            if (!province.getAsJsonObject().get("id").getAsString().equals(order.get("province_id").getAsString())) continue;
            for (com.google.gson.JsonElement city : province.getAsJsonObject().getAsJsonArray("cities")) {
                if (city.getAsJsonObject().get("id").getAsString().equals(order.get("city_id").getAsString())) {
                    return province.getAsJsonObject().get("name").getAsString() + "-" + city.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return null;
    }

    /** Picks today a year on in the date picker of a row. */
    private static void pickDate(Activity form, int row) {
        Screens.click(form, row);
        // One upward drag on the year wheel moves it by one row. Without the confirm click below,
        // the row keeps no date.
        Screens.dragUp(Screens.popup().getContentView().findViewById(R.id.picker_year));
        Screens.click(Screens.popup().getContentView().findViewById(R.id.btn_confirm));
    }

    /** Opens the form's place picker and turns it to 上海市 and its first district, without confirming. */
    private static DoublePopWin pickShanghaiPudong(ShopOrderAct form) {
        Screens.click(form, R.id.order_ll_place);
        DoublePopWin place = (DoublePopWin) Screens.popup();
        // The wheels fill only after their data loads, so each drag waits for the name first. The
        // city wheel is waited on only after the province has moved, because its rows depend on
        // the province.
        Await.until(() -> Screens.wheelRows(place.mPickProvView).contains("上海市"));
        Screens.dragUp(place.mPickProvView);
        Await.until(() -> Screens.wheelRows(place.mPickCityView).contains("浦东新区"));
        Screens.dragUp(place.mPickCityView);
        return place;
    }

    private static ShopOrderAct openForm() {
        ShopOrderAct form = Robolectric.buildActivity(ShopOrderAct.class, new Intent().putExtra("id", service)).setup().get();
        // Lets the form's loading of the service finish before the test types into it.
        Await.settle();
        return form;
    }

    private static PayAct openPay(String... ids) {
        PayAct pay = Robolectric.buildActivity(PayAct.class,
                new Intent().putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList(ids)))).setup().get();
        // An empty price means the order has not loaded yet; once the price is shown, the balance
        // and buttons are set too.
        Await.until(() -> !text(pay, R.id.pay_price).isEmpty());
        return pay;
    }

    @Test
    public void bookingAServiceMakesAnUnpaidOrderOfBothUsers() {
        ACache.get(RuntimeEnvironment.getApplication()).put("store", "2");
        ShopWebAct detail = Robolectric.buildActivity(ShopWebAct.class,
                new Intent().putExtra("name", "item").putExtra("id", service)).setup().get();
        Await.settle();
        Screens.click(detail, R.id.tv);
        // Clicking the detail screen's tv button must start ShopOrderAct; Screens.next hands back
        // that started screen.
        ShopOrderAct form = Screens.next(ShopOrderAct.class);
        Await.settle();
        Screens.type(form, R.id.order_name, "六月婚礼");
        DoublePopWin place = pickShanghaiPudong(form);
        Screens.click(place.mBtnConfirm);
        pickDate(form, R.id.order_ll_date_start);
        pickDate(form, R.id.order_ll_date_end);
        Screens.type(form, R.id.order_price, "750");
        Screens.type(form, R.id.order_content, "全天");
        // Submits the form; on success the form finishes, which the next line waits on.
        Screens.click(form, R.id.header_right_txt);
        Await.until(form::isFinishing);
        toast("你已预订成功，请等待服务方确认");

        JsonObject order = server.table("order").rows().get(0);
        // Status 2 is a booking that still waits for the service side, as the toast above says.
        assertEquals(2, order.get("status").getAsInt());
        assertEquals(buyer, order.get("demand_user_id").getAsInt());
        assertEquals(owner, order.get("service_user_id").getAsInt());
        assertTrue(order.get("order_created_at").getAsString().matches(STAMP));
        // Joins four checks with "|" so that one assertion shows them all: the place the form
        // shows must equal the names for the ids saved, then the price, the content and the start
        // date as the form shows it.
        assertEquals(place(order) + "|750|全天|" + text(form, R.id.order_date_start), text(form, R.id.order_place) + "|"
                + order.get("price").getAsString() + "|" + order.get("content").getAsString() + "|" + order.get("start_at").getAsString());
    }

    @Test
    public void theBookingFormWantsAPlaceAndTheDates() {
        ShopOrderAct form = openForm();
        Screens.type(form, R.id.order_name, "六月婚礼");
        // Submitting checks the missing fields in a fixed order (place, start date, end date) and
        // toasts only the first one missing, so each step fills exactly one field.
        Screens.click(form, R.id.header_right_txt);
        toast("请选择服务所在地");
        DoublePopWin place = pickShanghaiPudong(form);
        Screens.click(place.mBtnConfirm);
        Screens.click(form, R.id.header_right_txt);
        toast("请选择档期开始时间");
        pickDate(form, R.id.order_ll_date_start);
        Screens.click(form, R.id.header_right_txt);
        toast("请选择档期结束时间");
        assertFalse(form.isFinishing());
    }

    @Test
    public void goingBackToNoProvinceAfterACityLeavesThePlaceUnchosen() {
        ShopOrderAct form = openForm();
        Screens.type(form, R.id.order_name, "六月婚礼");
        DoublePopWin place = pickShanghaiPudong(form);
        // Dragging the province wheel back to its first row after a city was set must clear the
        // place; confirming then leaves it unchosen, and submitting toasts the same message as if
        // nothing had been picked.
        Screens.dragDown(place.mPickProvView);
        Screens.click(place.mBtnConfirm);
        Screens.click(form, R.id.header_right_txt);
        toast("请选择服务所在地");
    }

    @Test
    public void payingFromTheBalanceLowersItAndTooLittleIsRefused() {
        // Worked case: balance 500 minus order 300 must leave 200, checked on the server below.
        server.users.byId(buyer).balance = 500;
        String order = order("300");
        PayAct pay = openPay(order);
        assertEquals("余额：500.0 元", text(pay, R.id.pay_cur_balance));
        Screens.click(pay, R.id.pay_confirm);
        BalancePayActivity balance = Screens.next(BalancePayActivity.class);
        Await.until(() -> "300.0".equals(text(balance, R.id.price)));
        Screens.click(balance, R.id.sure_pay);
        // With the password empty, the click only toasts and nothing is paid.
        toast("请输入密码！！");
        Screens.type(balance, R.id.password, "pass00");
        Screens.click(balance, R.id.sure_pay);
        Intent main = Screens.nextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("personCenter", main.getStringExtra("flag"));
        assertEquals(4, status(order));
        assertTrue(server.table("order").get(Integer.parseInt(order)).get("pay_at").getAsString().matches(STAMP));
        // The balance is a double, so the comparison uses a delta of 0.
        assertEquals(200, server.users.byId(buyer).balance, 0);

        String dear = order("900");
        PayAct tooDear = openPay(dear);
        // Order 900 is more than the 200 left, so PayAct disables its button and shows the refusal
        // text instead.
        assertFalse(tooDear.findViewById(R.id.pay_confirm).isEnabled());
        assertEquals("余额不足", text(tooDear, R.id.pay_confirm));
        // Opens the balance screen directly, past the disabled button, to check the refusal there
        // as well. A correct password still gets the password toast, and the order and the balance
        // stay unchanged.
        BalancePayActivity refused = Robolectric.buildActivity(BalancePayActivity.class,
                new Intent().putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList(dear)))).setup().get();
        Await.until(() -> "900.0".equals(text(refused, R.id.price)));
        Screens.type(refused, R.id.password, "pass00");
        Screens.click(refused, R.id.sure_pay);
        toast("请核对你的密码！");
        assertEquals(3, status(dear));
        assertEquals(200, server.users.byId(buyer).balance, 0);
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysUnpaidUntilATestSetsItPaid() {
        String order = order("120");
        PayAct pay = openPay(order);
        Screens.click(pay, R.id.pay_alipay);
        // Choosing Alipay makes its own confirm button visible; the balance button is not used on
        // this path.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_confirm_alipay).getVisibility());
        Screens.click(pay, R.id.pay_confirm_alipay);
        toast("支付失败");
        assertEquals(3, status(order));

        // Makes the stubbed PayTask answer "9000", which the test expects to give the success
        // toast and the jump to the person centre. The finally block sets the answer back to
        // "6001" even when an assertion fails, so later tests don't get "9000". The order's status
        // is not checked after success.
        PayTask.answer("9000");
        try {
            Screens.click(pay, R.id.pay_confirm_alipay);
            toast("支付成功");
            assertEquals("personCenter", Screens.nextIntent().getStringExtra("flag"));
        } finally {
            PayTask.answer("6001");
        }
    }
}
