/*
 * Tests the provider's side of an order under Robolectric against a ReplacementServer that the
 * class starts once with a provider and a customer account. It also holds the static helpers that
 * DemandOrdersTest and RefundTest import. order inserts a row and returns the live object the
 * server updates. list builds a grid cell's screen, and rows waits for that screen's adapter. open
 * taps the first row and waits for the detail to load. yes confirms the latest dialog,
 * backToPersonCenter checks the return to the personal centre, and status reads the row's status.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.SideBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;
import replacement.Rows;
import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** The provider's side of an order: the service-side lists of the personal centre and the order's progress screen. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrdersTest {
    static final String PROVIDER = "13912000001", CUSTOMER = "13912000002", PASSWORD = "secret12";
    /**
     * User ids written into every seeded order as service and demand user, and used for balance
     * checks.
     */
    static final int PROVIDER_ID = 1, CUSTOMER_ID = 2;
    /**
     * Titles of the service-side grid cells; unlike DemandOrdersTest there is no status array, so
     * each caller passes the status itself.
     */
    static final String[] TITLES = {"待接单", "待付款", "待服务", "待验收", "已完成", "我的店铺", "退款售后", "协商付款"};
    static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start().useAsProxy();
        Accounts.register(server, PROVIDER, PASSWORD);
        Accounts.register(server, CUSTOMER, PASSWORD);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** An order as the booking's /service/book or the bid confirmation leaves it, moved on to a state. */
    static JsonObject order(ReplacementServer server, int status, boolean fromBid, String price) {
        // order_no takes System.nanoTime, so each call gets a different number on the shared
        // server.
        JsonObject row = new JsonObject();
        row.addProperty("order_no", "T" + System.nanoTime());
        row.addProperty("title", "婚礼主持");
        row.addProperty("content", "周末两场");
        row.addProperty("start_at", "2027-01-02 00:00:00");
        row.addProperty("end_at", "2027-01-03 00:00:00");
        row.addProperty("price", price);
        row.addProperty("is_changed", 0);
        row.addProperty("is_negotiate", 0);
        // fromBid sets demand_is_receiver. theServerRefusesAStepTheOrderIsNotReadyFor shows that a
        // false value makes the provider's price change be refused.
        row.addProperty("demand_is_receiver", fromBid);
        row.addProperty("demand_user_id", CUSTOMER_ID);
        row.addProperty("service_user_id", PROVIDER_ID);
        row.addProperty("order_created_at", "2026-12-01 10:00:00");
        // pay_at is filled only from status 4 up; for example, status 3 leaves it empty and status
        // 4 sets a time.
        row.addProperty("pay_at", status >= 4 ? "2026-12-02 10:00:00" : "");
        row.addProperty("status", status);
        return Rows.insert(server, "order", row);
    }

    /** The list of one grid cell, as MineFgt opens it; its rows' order ids. */
    static <T extends Activity> T list(Class<T> screen, String title, int currentId, int status) {
        // The extras carry the cell index, title and status that the list screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("currentId", currentId).putExtra("title", title).putExtra("status", status);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static ListView rows(Activity list) {
        return rows(list, R.id.pull_listView);
    }

    static ListView rows(Activity list, int id) {
        ListView rows = ((PullToRefreshListView) list.findViewById(id)).getRefreshableView();
        // The adapter is set after the screen loads, so callers get the list only once it exists.
        Await.until(() -> rows.getAdapter() != null);
        return rows;
    }

    /** The order ids of a list's rows. */
    static List<Integer> ids(Activity list) {
        ListView rows = rows(list);
        List<Integer> ids = new ArrayList<>();
        // Only data rows are read: indexes from the header count up to the count minus footers,
        // each cast to SideBean for its id.
        for (int i = rows.getHeaderViewsCount(); i < rows.getCount() - rows.getFooterViewsCount(); i++) {
            ids.add(((SideBean) rows.getItemAtPosition(i)).getId());
        }
        return ids;
    }

    /** Opens the progress screen of the list's first row, as a tap on it does, and waits for the order. */
    static <T extends Activity> T open(Activity list, Class<T> detail) {
        // Position 1 is the first row below the header; a null view is enough for the click
        // listener.
        rows(list).performItemClick(null, 1, 0);
        T screen = Screens.next(detail);
        // The detail has loaded its order once the price view holds text.
        Await.until(() -> ((TextView) screen.findViewById(R.id.db_item_price)).length() > 0);
        return screen;
    }

    static FlowServiceDetailAct detail(int cell, int status) {
        return open(list(Act_Mine_Service_List.class, TITLES[cell], cell, status), FlowServiceDetailAct.class);
    }

    static void yes() {
        // The dialog may appear only after a request, so it is awaited before yes is tapped.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Screens.click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes));
    }

    /** The step is stored and the app goes back to the personal centre. */
    static void backToPersonCenter() {
        // Reads the intent most recently started and expects the personCenter flag.
        assertEquals("personCenter", Screens.nextIntent().getStringExtra("flag"));
    }

    static int status(JsonObject order) {
        return order.get("status").getAsInt();
    }

    @Test
    public void providerConfirmsChangesThePriceAndStarts() {
        JsonObject order = order(server, 2, true, "500");
        Accounts.logIn(PROVIDER, PASSWORD);
        // Confirming a bid order in cell 0 (status 2) moves it to 3.
        Screens.click(detail(0, 2), R.id.flow_btn_right);
        yes();
        backToPersonCenter();
        assertEquals(3, status(order));

        Screens.click(detail(1, 3), R.id.flow_btn_sure);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("450");
        Screens.click(dialog.findViewById(R.id.tag_btn_confirm));
        backToPersonCenter();
        // Changing the price from 500 to 450 keeps 500 as old_price, and a second change is
        // refused with a toast.
        assertEquals("450", order.get("price").getAsString());
        assertEquals("500", order.get("old_price").getAsString());
        Screens.click(detail(1, 3), R.id.flow_btn_sure);
        assertEquals("不能再次修改", ShadowToast.getTextOfLatestToast());

        // The status is set directly, since paying is not driven here.
        order.addProperty("status", 4); // paid through /order/pay
        // Starting service from cell 2 (status 4) moves the order to 5.
        Screens.click(detail(2, 4), R.id.flow_start_service);
        yes();
        backToPersonCenter();
        assertEquals(5, status(order));
    }

    @Test
    public void providerAgreesToOneNegotiationAndRefusesAnother() {
        Rows.setBalance(server, PROVIDER_ID, 0);
        Rows.setBalance(server, CUSTOMER_ID, 0);
        // Two bid orders at status 9 with new_price 300; both balances start at 0.
        JsonObject refused = order(server, 9, true, "500");
        JsonObject agreed = order(server, 9, true, "500");
        for (JsonObject order : new JsonObject[]{refused, agreed}) {
            order.addProperty("is_negotiate", 1);
            order.addProperty("new_price", "300");
        }
        Accounts.logIn(PROVIDER, PASSWORD);
        FlowServiceDetailAct first = detail(7, 9);
        assertEquals("￥300", ((TextView) first.findViewById(R.id.db_item_price)).getText().toString());
        // The right button agrees, and the order the test expects to settle is the one inserted
        // second. Worked numbers: the provider gets 300, and the customer gets back the 200 left
        // of the 500.
        Screens.click(first, R.id.flow_btn_right);
        backToPersonCenter();
        assertEquals(6, status(agreed));
        assertEquals(300, Rows.balance(server, PROVIDER_ID), 0);
        assertEquals(200, Rows.balance(server, CUSTOMER_ID), 0);

        // The next first row is the other order; the left button refuses, which returns it to
        // status 5 with is_negotiate cleared and leaves the provider's 300 untouched.
        Screens.click(detail(7, 9), R.id.flow_btn_left);
        backToPersonCenter();
        assertEquals(5, status(refused));
        assertEquals(0, refused.get("is_negotiate").getAsInt());
        assertEquals(300, Rows.balance(server, PROVIDER_ID), 0);
    }

    @Test
    public void providerCancelsABookedOrder() {
        // A non-bid order at status 2; the left button cancels it and the status drops to 0.
        JsonObject order = order(server, 2, false, "800");
        Accounts.logIn(PROVIDER, PASSWORD);
        FlowServiceDetailAct detail = detail(0, 2);
        Screens.click(detail, R.id.flow_btn_left);
        yes();
        backToPersonCenter();
        assertEquals(0, status(order));
    }

    @Test
    public void listsHoldTheOrdersOfTheirState() {
        JsonObject finished = order(server, 6, false, "700");
        JsonObject refund = order(server, 8, false, "600");
        Accounts.logIn(PROVIDER, PASSWORD);
        // Every order listed in cell 4 (status 6) must be at 6 on the server.
        for (int id : ids(list(Act_Mine_Service_List.class, TITLES[4], 4, 6))) {
            assertEquals(6, status(Rows.get(server, "order", id)));
        }
        assertTrue(ids(list(Act_Mine_Service_List.class, TITLES[4], 4, 6)).contains(finished.get("id").getAsInt()));
        // The first row's detail shows the price as money and the order number after its label
        // prefix.
        FlowServiceDetailAct detail = open(list(Act_Mine_Service_List.class, TITLES[4], 4, 6), FlowServiceDetailAct.class);
        assertEquals("￥700", ((TextView) detail.findViewById(R.id.flow_order_money)).getText().toString());
        assertEquals(finished.get("order_no").getAsString(),
                ((TextView) detail.findViewById(R.id.db_head_order_num)).getText().toString().replace("订单编号：", ""));

        // The refund cell 6 is listed with status 7 and opens RefundDetailActivity.
        Activity refunds = list(Act_Mine_Service_List.class, TITLES[6], 6, 7);
        RefundDetailActivity refundDetail = open(refunds, RefundDetailActivity.class);
        assertEquals(refund.get("order_no").getAsString(), ((TextView) refundDetail.findViewById(R.id.order_number)).getText().toString());
    }

    @Test
    public void theServerRefusesAStepTheOrderIsNotReadyFor() {
        // A non-bid order waiting for payment (status 3).
        JsonObject order = order(server, 3, false, "500");
        Accounts.logIn(PROVIDER, PASSWORD);
        FlowServiceDetailAct detail = open(list(Act_Mine_Service_List.class, TITLES[1], 1, 3), FlowServiceDetailAct.class);
        // With demand_is_receiver false, the price change is refused on the screen with a toast.
        Screens.click(detail, R.id.flow_btn_sure);
        assertEquals("自己发布的服务不能修改", ShadowToast.getTextOfLatestToast());
        // Opened as the "to serve" cell offers it, though the order is not paid: starting is refused.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowServiceDetailAct.class)
                .putExtra("id", order.get("id").getAsInt()).putExtra("currentId", 2).putExtra("title", TITLES[2]);
        // The detail is built straight from an intent, so it offers the start button even though
        // the order is unpaid.
        FlowServiceDetailAct early = Robolectric.buildActivity(FlowServiceDetailAct.class, intent).setup().get();
        Screens.click(early, R.id.flow_start_service);
        yes();
        // The server refuses the start, the screen shows its error toast, and the status and
        // service_at stay unchanged.
        Await.until(() -> "服务或网络异常!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, status(order));
        assertFalse(order.has("service_at"));
    }
}
