/*
 * Drives the app's inbox screens under Robolectric against one ReplacementServer, which all tests
 * in the class share and reach as the app's proxy. Before each test a new phone number is
 * registered and logged in. The user's id is then read back from the app's cache, so orders and
 * messages can be planted on the server for that exact account. Tests open screens, wait for the
 * server's answers with Await, tap list rows, and check either the views or the intent each tap
 * starts.
 */
package replacement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.mine.ActMineMessage;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Demand_Msg;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Demand_Msg_More;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_System_Msg;
import com.melmenia.lykj_button.ui.activity.mine.FlowDemandDetailAct;
import com.melmenia.lykj_button.ui.activity.mine.RefundDetailActivity;
import com.melmenia.lykj_button.ui.activity.service.ShopWebAct;
import com.melmenia.lykj_button.ui.fgt.fgt_demand.DemandDetailAct;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_System_Msg_MoreContent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ralnozo.apisdk.util.ACache;
import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** The inbox: demand, service and system messages, their unread counters, what a message opens. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private static ReplacementServer server;
    /**
     * Counts registrations so each test signs up a phone number no earlier test used, since the
     * server lives for the whole class.
     */
    private static int phones;
    /**
     * Set by logIn from the app's cache, so it names the account the app itself is logged into.
     */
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
        String phone = "1391600000" + phones++;
        Accounts.register(server, phone, "pass01");
        Accounts.logIn(phone, "pass01");
        userId = Integer.parseInt(ACache.get(RuntimeEnvironment.getApplication()).getAsString("userId"));
    }

    /** The list of a screen, once the server's answer has filled it. */
    private static ListView list(Activity screen, int rows) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_listView)).getRefreshableView();
        // Waits for the count to reach rows + 2, because the adapter counts the pull list's header
        // (row 0, see tap) and one more row besides the data; list(demands, 5) waits for 7.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows + 2);
        return list;
    }

    /** Taps a data row; the pull list's header is row 0. */
    private static void tap(ListView list, int row) {
        // Position and id are both row + 1, which skips the header.
        list.performItemClick(null, row + 1, row + 1);
        // Runs what the click posted to the main looper, so the activity it starts is recorded
        // before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An order between the user and another account, in a state. */
    private int order(boolean userPays, int status) {
        JsonObject row = new JsonObject();
        row.addProperty("title", "婚礼主持");
        row.addProperty("price", "500");
        // When userPays is true the user is on the demand side and account 999 on the service
        // side; when false the two are swapped.
        row.addProperty("demand_user_id", userPays ? userId : 999);
        row.addProperty("service_user_id", userPays ? 999 : userId);
        row.addProperty("status", status);
        // The id comes from the inserted row, because the server's table assigns it.
        return server.table("order").insert(row).get("id").getAsInt();
    }

    /** The user cancels an order on the server, which tells both its sides. */
    private static void cancel(int order) throws java.io.IOException {
        // Posts straight to the server with the token the app cached, bypassing any screen, so the
        // cancellation's messages exist before the inbox opens.
        okhttp3.FormBody form = new okhttp3.FormBody.Builder().add("id", String.valueOf(order))
                .add("token", ACache.get(RuntimeEnvironment.getApplication()).getAsString("token")).build();
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://api.example/index.php/api/order/cancel-order").post(form).build()).execute().close();
    }

    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void messagesShowInTheirListsWithUnreadCountersThatReadingLowers() throws Exception {
        Messages.send(server, userId, Messages.DEMAND_SIDE, Messages.DEMAND, 7, "需求有新报价", "光影工作室报价500元，可在需求详情中查看");
        // This is a cancelled order in which the user is the service side; the test then expects
        // the service counter to show.
        cancel(order(false, 2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "personCenter")).setup().get();
        Screens.click(main, R.id.mine_msg);
        ActMineMessage inbox = Screens.next(ActMineMessage.class);
        // The demand counter is awaited because it appears only once the inbox's request is
        // answered; the other two counters are checked after that.
        Await.until(() -> shown(inbox, R.id.msg_demand_num) == View.VISIBLE);
        assertEquals(View.VISIBLE, shown(inbox, R.id.msg_service_num));
        assertEquals(View.GONE, shown(inbox, R.id.msg_sys_num));

        Screens.click(inbox, R.id.layout_demand_information);
        Act_Mine_Demand_Msg demands = Screens.next(Act_Mine_Demand_Msg.class);
        ListView list = list(demands, 1);
        // Position 1 is the first data row, just under the header.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("需求有新报价", ((TextView) row.findViewById(R.id.tx_title)).getText().toString());
        Screens.click(row.findViewById(R.id.tx_more));
        Act_Mine_Demand_Msg_More more = Screens.next(Act_Mine_Demand_Msg_More.class);
        assertEquals("光影工作室报价500元，可在需求详情中查看", ((TextView) more.findViewById(R.id.tc_content)).getText().toString());

        // A fresh inbox reloads the counters: the demand one is gone now that its message was
        // read, and the unread service one stays.
        ActMineMessage again = Robolectric.buildActivity(ActMineMessage.class, new Intent()).setup().get();
        Await.until(() -> shown(again, R.id.msg_service_num) == View.VISIBLE);
        assertEquals(View.GONE, shown(again, R.id.msg_demand_num));
    }

    @Test
    public void aMessageOpensItsServiceItsDemandOrItsOrderByTheOrdersState() {
        // Three orders in different states and sides: the user pays in the cancelled one (0) and
        // the confirmed one (3), and serves in the refunding one (8).
        int cancelled = order(true, 0);
        int refunding = order(false, 8);
        int confirmed = order(true, 3);
        Messages.send(server, userId, Messages.DEMAND_SIDE, Messages.ORDER, cancelled, "订单已取消", "");
        Messages.send(server, userId, Messages.DEMAND_SIDE, Messages.ORDER, refunding, "买家申请退款", "");
        Messages.send(server, userId, Messages.DEMAND_SIDE, Messages.ORDER, confirmed, "订单已确认", "");
        Messages.send(server, userId, Messages.DEMAND_SIDE, Messages.DEMAND, 7, "需求有新报价", "");
        Messages.send(server, userId, Messages.DEMAND_SIDE, Messages.SERVICE, 9, "服务已更新", "");
        Act_Mine_Demand_Msg demands = Robolectric.buildActivity(Act_Mine_Demand_Msg.class, new Intent().putExtra("type", "demand")).setup().get();
        // The list shows the newest message first, so rows 0 to 4 are the service, demand,
        // confirmed, refunding and cancelled messages, the reverse of the order they were sent.
        ListView list = list(demands, 5);

        tap(list, 0);
        Intent service = Screens.nextIntent();
        assertEquals(ShopWebAct.class.getName(), service.getComponent().getClassName());
        assertEquals(9, service.getIntExtra("id", 0));
        // A service message opens the service's page with its id and the name "item".
        assertEquals("item", service.getStringExtra("name"));
        tap(list, 1);
        Intent demand = Screens.nextIntent();
        assertEquals(DemandDetailAct.class.getName(), demand.getComponent().getClassName());
        assertEquals(7, demand.getIntExtra("id", 0));
        tap(list, 2);
        Intent flow = Screens.nextIntent();
        assertEquals(FlowDemandDetailAct.class.getName(), flow.getComponent().getClassName());
        assertEquals(confirmed, flow.getIntExtra("id", 0));
        // A confirmed order opens its flow screen, and the order's state is passed along with it.
        assertEquals(3, flow.getIntExtra("status", 0));
        tap(list, 3);
        Intent refund = Screens.nextIntent();
        assertEquals(RefundDetailActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals(refunding, refund.getIntExtra("id", 0));
        RefundDetailActivity refundDetail = Robolectric.buildActivity(RefundDetailActivity.class, refund).setup().get();
        // The refund screen is built from the tap's intent; the user is the service side of this
        // order, so the pay-side line is expected to begin with 服务方：.
        Await.until(() -> ((TextView) refundDetail.findViewById(R.id.order_pay_side)).getText().toString().startsWith("服务方："));
        tap(list, 4);
        // A cancelled order opens no screen; tapping it only shows a toast.
        Await.until(() -> "订单已取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aSystemMessageOpensItsFullText() {
        JsonObject message = Messages.send(server, userId, Messages.SYSTEM, 0, 0, "系统消息", "平台将于周日维护");
        Act_Mine_System_Msg inbox = Robolectric.buildActivity(Act_Mine_System_Msg.class, new Intent()).setup().get();
        ListView list = list(inbox, 1);
        // The row that send returned is expected to read is_read 1 once the list has loaded, so
        // loading the system list marks its messages read.
        assertEquals(1, message.get("is_read").getAsInt());
        tap(list, 0);
        Act_Mine_System_Msg_MoreContent text = Screens.next(Act_Mine_System_Msg_MoreContent.class);
        assertEquals("平台将于周日维护", ((TextView) text.findViewById(R.id.title)).getText().toString());
        // The full-text screen shows only the date part of created_at, the text before its first
        // space.
        String day = message.get("created_at").getAsString().split(" ")[0];
        assertEquals(day, ((TextView) text.findViewById(R.id.data)).getText().toString());
    }
}
