/*
 * Drives the demand owner's screens under Robolectric against a ReplacementServer that the class
 * starts once and registers three accounts on. Each test seeds data on that server, either by Hall
 * posts or through ServiceOrdersTest.order, and then logs in as the customer. It then opens a list
 * or a progress screen through helpers shared from ServiceOrdersTest, taps buttons and confirms
 * dialogs. Finally it reads the server's order row back to check the status, price and balances.
 * All tests share the server, so earlier orders and demands are still stored when later tests run.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import static com.melmenia.lykj_button.ui.activity.mine.ServiceOrdersTest.backToPersonCenter;
import static com.melmenia.lykj_button.ui.activity.mine.ServiceOrdersTest.ids;
import static com.melmenia.lykj_button.ui.activity.mine.ServiceOrdersTest.list;
import static com.melmenia.lykj_button.ui.activity.mine.ServiceOrdersTest.open;
import static com.melmenia.lykj_button.ui.activity.mine.ServiceOrdersTest.order;
import static com.melmenia.lykj_button.ui.activity.mine.ServiceOrdersTest.rows;
import static com.melmenia.lykj_button.ui.activity.mine.ServiceOrdersTest.status;
import static com.melmenia.lykj_button.ui.activity.mine.ServiceOrdersTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ui.activity.BalancePayActivity;
import com.melmenia.lykj_button.ui.activity.PayAct;
import com.melmenia.lykj_button.ui.activity.demand.DemandBiddingAct;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import replacement.Hall;
import replacement.ReplacementServer;
import replacement.Rows;
import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** The demand owner's side of an order: bids on my demand, the demand-side lists and the order's progress screen. */
@RunWith(RobolectricTestRunner.class)
public class DemandOrdersTest {
    /**
     * Login names and the shared password given to Accounts.register and Accounts.logIn; CUSTOMER
     * publishes the demands and the other two accounts bid on them.
     */
    static final String PROVIDER = "13911000001", CUSTOMER = "13911000002", BIDDER = "13911000003", PASSWORD = "secret11";
    /**
     * Titles of the demand-side grid cells; TITLES[i] is always passed with STATES[i] as the
     * list's status, so cell 1 opens with status 3 and cell 6 with status 7.
     */
    static final String[] TITLES = {"需求竞价", "待付款", "待服务", "待验收", "已完成", "协商付款", "退款售后"};
    static final int[] STATES = {2, 3, 4, 5, 6, 9, 7};
    /**
     * Static so that the helpers and every test read and write the same stored rows; it is started
     * in startServer and stopped in stopServer.
     */
    static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Registration goes through the running server, so it comes after start().
        server = ReplacementServer.start().useAsProxy();
        Accounts.register(server, PROVIDER, PASSWORD);
        Accounts.register(server, CUSTOMER, PASSWORD);
        Accounts.register(server, BIDDER, PASSWORD);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The progress screen of the first order in a cell of the demand-side grid. */
    static FlowDemandDetailAct detail(int cell) {
        // Builds the cell's list from the two arrays, then open taps its first row and waits for
        // the price view to fill; for example, detail(3) opens cell 3 as its title names it, with
        // status 5.
        return open(list(Act_Mine_Demand_List.class, TITLES[cell], cell, STATES[cell]), FlowDemandDetailAct.class);
    }

    /**
     * Used for button labels on the progress screen.
     */
    static String text(FlowDemandDetailAct screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void ownerPreselectsConfirmsAndPaysOneOfTwoBiddersAtItsOffer() throws Exception {
        // The customer publishes a demand worth 800; get(0) then takes the first demand row the
        // server holds as the demand to bid on.
        Hall.publish(Hall.token(CUSTOMER, PASSWORD), "年会演出", "800", "\"4\",\"42\"", "\"1\",\"101\"", "2", null);
        String demand = Rows.rows(server, "demand").get(0).get("id").getAsString();
        // Two bids are posted, the provider's last at 750; the assertions below expect it as the
        // second data row.
        Hall.post("/demand/book", Hall.token(BIDDER, PASSWORD), "id", demand, "title", "我也来", "price", "780", "content", "两个节目");
        Hall.post("/demand/book", Hall.token(PROVIDER, PASSWORD), "id", demand, "title", "我来演", "price", "750", "content", "三个节目");
        Accounts.logIn(CUSTOMER, PASSWORD);
        // Position 1 is the first row, as in ServiceOrdersTest.open; tapping it leads to the
        // bidding screen.
        rows(list(Act_Mine_Demand_List.class, TITLES[0], 0, 2)).performItemClick(null, 1, 0);
        DemandBiddingAct bidding = Screens.next(DemandBiddingAct.class);
        ListView bids = rows(bidding, R.id.list_view);
        // Only data rows are counted, since header and footer views are subtracted from getCount.
        assertEquals(2, bids.getCount() - bids.getHeaderViewsCount() - bids.getFooterViewsCount());
        // The row view is built straight from the adapter, so no layout pass is needed before
        // reading its price and content.
        View second = bids.getAdapter().getView(bids.getHeaderViewsCount() + 1, null, bids);
        assertEquals("￥750 三个节目", ((TextView) second.findViewById(R.id.db_item_price)).getText() + " "
                + ((TextView) second.findViewById(R.id.db_item_content)).getText());
        // The second bid is preselected; then it is the only row, and its 选择 confirms and pays it.
        int row = 1;
        // Each pass taps the row's select button, then the header's right text, then yes on the
        // dialog; the third pass ends on PayAct with no toast, so its null entry skips the wait.
        for (String done : new String[]{"预选成功！", "确认服务方成功！", null}) {
            Screens.click(bids.getAdapter().getView(bids.getHeaderViewsCount() + row, null, bids).findViewById(R.id.db_item_select));
            row = 0;
            Screens.click(bidding, R.id.header_right_txt);
            yes();
            if (done != null) Await.until(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        }
        // The pay screen fills its price later, so the text is polled until it shows the bid's 750
        // instead of the demand's 800.
        PayAct pay = Screens.next(PayAct.class);
        Await.until(() -> "￥750.0 元".equals(((TextView) pay.findViewById(R.id.pay_price)).getText().toString()));
        // The order id arrives as a string in the pay intent's ids list and is parsed to look the
        // row up on the server.
        JsonObject order = Rows.get(server, "order", Integer.parseInt(pay.getIntent().getStringArrayListExtra("ids").get(0)));
        // Status 3 is the status the grid's cell 1 lists. The new order names the chosen bidder as
        // service user, and it joins the demand's title with the bid's price and content.
        assertEquals(3, status(order));
        assertEquals(ServiceOrdersTest.PROVIDER_ID, order.get("service_user_id").getAsInt());
        assertEquals("年会演出|750|三个节目", order.get("title").getAsString() + "|" + order.get("price").getAsString() + "|" + order.get("content").getAsString());
    }

    @Test
    public void pullingDownAfterConfirmingTheOnlyBidKeepsTheDemand() throws Exception {
        Hall.publish(Hall.token(CUSTOMER, PASSWORD), "婚礼跟拍", "600", "\"5\",\"51\"", "\"1\",\"101\"", "1", null);
        // The newest demand is the last row (size minus one), not the first as in the test above.
        String demand = Rows.rows(server, "demand").get(Rows.rows(server, "demand").size() - 1).get("id").getAsString();
        Hall.post("/demand/book", Hall.token(PROVIDER, PASSWORD), "id", demand, "title", "我来拍", "price", "550", "content", "全天");
        // The finally block deletes the demand even when an assertion fails, so it does not stay
        // in the shared server's demand list.
        try {
            Accounts.logIn(CUSTOMER, PASSWORD);
            rows(list(Act_Mine_Demand_List.class, TITLES[0], 0, 2)).performItemClick(null, 1, 0);
            DemandBiddingAct bidding = Screens.next(DemandBiddingAct.class);
            ListView bids = rows(bidding, R.id.list_view);
            for (String done : new String[]{"预选成功！", "确认服务方成功！"}) {
                // With a single bid, the first data row sits at exactly the header count.
                Screens.click(bids.getAdapter().getView(bids.getHeaderViewsCount(), null, bids).findViewById(R.id.db_item_select));
                Screens.click(bidding, R.id.header_right_txt);
                yes();
                Await.until(() -> done.equals(ShadowToast.getTextOfLatestToast()));
            }
            // The library keeps its pull listener in a private field, so it is read by reflection
            // as mOnRefreshListener2 and called directly to act as a pull down.
            PullToRefreshListView pull = bidding.findViewById(R.id.list_view);
            ((PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers.getField(pull, "mOnRefreshListener2")).onPullDownToRefresh(pull);
            // Settling lets the refresh request finish; the header must still show the demand's
            // title afterwards.
            Await.settle();
            assertEquals("婚礼跟拍", ((TextView) bidding.findViewById(R.id.db_head_title)).getText().toString());
        } finally {
            Hall.post("/user-demand/delete/" + demand, Hall.token(CUSTOMER, PASSWORD));
        }
    }

    @Test
    public void ownerPaysAndAcceptsTheWorkThenMayEvaluate() {
        // This is a bid order at status 3 worth 500. The balances below give a worked check: the
        // customer goes from 800 to 300 after paying, and the provider goes from 0 to 500 once the
        // work is accepted.
        JsonObject order = order(server, 3, true, "500");
        Rows.setBalance(server, ServiceOrdersTest.PROVIDER_ID, 0);
        Rows.setBalance(server, ServiceOrdersTest.CUSTOMER_ID, 800);
        Accounts.logIn(CUSTOMER, PASSWORD);
        Screens.click(detail(1), R.id.flow_btn_right);
        // nextIntent only captures the started intent, so PayAct is built by hand from it below.
        Intent toPay = Screens.nextIntent();
        assertEquals(PayAct.class.getName(), toPay.getComponent().getClassName());
        assertEquals(order.get("id").getAsString(), toPay.getStringArrayListExtra("ids").get(0));
        PayAct pay = Robolectric.buildActivity(PayAct.class, toPay).setup().get();
        // Confirm is tapped only once the pay screen is enabled and has shown a price.
        Await.until(() -> pay.findViewById(R.id.pay_confirm).isEnabled() && !((TextView) pay.findViewById(R.id.pay_price)).getText().toString().isEmpty());
        Screens.click(pay, R.id.pay_confirm);
        BalancePayActivity balance = Screens.next(BalancePayActivity.class);
        Await.settle();
        Screens.type(balance, R.id.password, PASSWORD);
        Screens.click(balance, R.id.sure_pay);
        backToPersonCenter();
        // status reads the same JsonObject that the server updates, so the paid step shows here
        // without fetching the row again.
        assertEquals(4, status(order));
        assertEquals(300, Rows.balance(server, ServiceOrdersTest.CUSTOMER_ID), 0);
        // In cell 2 (status 4) a paid order offers a refund request on its left button.
        assertEquals("申请退款", text(detail(2), R.id.flow_btn_left));
        order.addProperty("status", 5); // started by the provider (ServiceOrdersTest)
        // Cell 3 lists status 5, which now includes this order because of the direct edit above.
        FlowDemandDetailAct started = detail(3);
        Screens.click(started, R.id.flow_btn_right);
        yes();
        backToPersonCenter();
        assertEquals(6, status(order));
        assertEquals(500, Rows.balance(server, ServiceOrdersTest.PROVIDER_ID), 0);

        // After acceptance the order sits in cell 4 (status 6), whose right button leads to
        // CommentAct.
        FlowDemandDetailAct finished = detail(4);
        assertEquals("立即评价", text(finished, R.id.flow_btn_right));
        Screens.click(finished, R.id.flow_btn_right);
        assertEquals(CommentAct.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }

    @Test
    public void ownerNegotiatesALowerPaymentAndSeesTheAnswer() {
        // A bid order that the provider has started (status 5) at 500; the left button of its
        // progress screen opens the price dialog.
        JsonObject order = order(server, 5, true, "500");
        Accounts.logIn(CUSTOMER, PASSWORD);
        Screens.click(detail(3), R.id.flow_btn_left);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText price = dialog.findViewById(R.id.editText);
        price.setText("600");
        Screens.click(dialog.findViewById(R.id.tag_btn_confirm));
        // 600 is above the 500 price, so it is refused with a toast and the status stays 5.
        assertEquals("协商价格不能高于原价！", ShadowToast.getTextOfLatestToast());
        assertEquals(5, status(order));
        // The same dialog stays open, so a lower price is entered and confirmed in it; the server
        // then holds status 9 with new_price 400.
        price.setText("400");
        Screens.click(dialog.findViewById(R.id.tag_btn_confirm));
        backToPersonCenter();
        assertEquals(9, status(order));
        assertEquals("400", order.get("new_price").getAsString());

        Accounts.logIn(PROVIDER, PASSWORD);
        // The provider accepts on service cell 7 (status 9) with the right button, which moves the
        // order on to the finished cell.
        Screens.click(ServiceOrdersTest.detail(7, 9), R.id.flow_btn_right);
        backToPersonCenter();
        Accounts.logIn(CUSTOMER, PASSWORD);
        FlowDemandDetailAct finished = detail(4);
        ListView steps = finished.findViewById(R.id.list_view);
        // The progress steps load later, so the wait needs at least three steps before the third
        // step is read; it carries the negotiated price.
        testsupport.Await.until(() -> steps.getCount() > 2);
        assertEquals("￥400", ((com.melmenia.lykj_button.bean.FlowSSBean) steps.getItemAtPosition(2)).getPrice());
    }

    @Test
    public void aLoneDecimalPointAsTheNegotiatedPriceIsRefused() {
        JsonObject order = order(server, 5, true, "500");
        Accounts.logIn(CUSTOMER, PASSWORD);
        Screens.click(detail(3), R.id.flow_btn_left);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(".");
        // A lone "." counts as no price, so the empty-price toast shows and the order stays at 5.
        Screens.click(dialog.findViewById(R.id.tag_btn_confirm));
        assertEquals("请输入价格！", ShadowToast.getTextOfLatestToast());
        assertEquals(5, status(order));
    }

    @Test
    public void ownerCancelsAnOrderBeforePaying() {
        // A non-bid order waiting for payment (status 3); its left button cancels it and the
        // status drops to 0.
        JsonObject order = order(server, 3, false, "500");
        Accounts.logIn(CUSTOMER, PASSWORD);
        Screens.click(detail(1), R.id.flow_btn_left);
        yes();
        backToPersonCenter();
        assertEquals(0, status(order));
    }

    @Test
    public void listsHoldTheOrdersOfTheirState() {
        JsonObject paid = order(server, 4, false, "500");
        JsonObject refund = order(server, 8, false, "300");
        Accounts.logIn(CUSTOMER, PASSWORD);
        // Every order listed in cell 2 (status 4) must be at status 4 on the server. Each list
        // call builds a new screen, so the ids are read afresh for each check.
        for (int id : ids(list(Act_Mine_Demand_List.class, TITLES[2], 2, 4))) {
            assertEquals(4, status(Rows.get(server, "order", id)));
        }
        assertTrue(ids(list(Act_Mine_Demand_List.class, TITLES[2], 2, 4)).contains(paid.get("id").getAsInt()));
        // The order at status 8 must not show in cell 2.
        assertFalse(ids(list(Act_Mine_Demand_List.class, TITLES[2], 2, 4)).contains(refund.get("id").getAsInt()));
        // Cell 6 lists status 7 and opens RefundDetailActivity. The demand side is masked as the
        // first three characters, four stars and the text from index 7; for example, "13911000002"
        // gives "139****0002".
        RefundDetailActivity detail = open(list(Act_Mine_Demand_List.class, TITLES[6], 6, 7), RefundDetailActivity.class);
        assertEquals("需求方：" + CUSTOMER.substring(0, 3) + "****" + CUSTOMER.substring(7),
                ((TextView) detail.findViewById(R.id.order_pay_side)).getText().toString());
    }
}
