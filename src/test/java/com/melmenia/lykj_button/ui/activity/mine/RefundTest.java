/*
 * Tests the refund flow under Robolectric against a ReplacementServer that the class starts once
 * with a provider and a customer account. Orders come from ServiceOrdersTest.order and are read
 * back through the live row it returns. The customer fills in Act_Mine_Request_Refund, then the
 * provider agrees in ImmediatePayActivity, and the test checks the status and the customer's
 * balance. requestRefund, text and pickReason are the shared steps: they open the form, read a
 * view and choose a reason from the popup wheel.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ui.activity.persondata.ImmediatePayActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;
import replacement.Rows;
import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** Refunds: the demand side asks for one on a paid order, the service side agrees to it. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    static final String PROVIDER = "13913000001", CUSTOMER = "13913000002", PASSWORD = "secret13";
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

    /** The refund form as the order's progress screen opens it for a paid order. */
    static Act_Mine_Request_Refund requestRefund(JsonObject order) {
        // The id goes in as a string, built by appending "" to the int, and money is the order's
        // price text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_Mine_Request_Refund.class)
                .putExtra("id", order.get("id").getAsInt() + "").putExtra("money", order.get("price").getAsString());
        return Robolectric.buildActivity(Act_Mine_Request_Refund.class, intent).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks the first choice of the reason wheel that a tap on the view opens. */
    static void pickReason(Activity screen, int id) {
        Screens.click(screen, id);
        // The wheel is a PopupWindow, found as the latest one the application shadow recorded.
        PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.click(wheel.getContentView().findViewById(R.id.btn_confirm));
    }

    @Test
    public void customerAsksForARefundAndTheProviderAgrees() {
        // A paid, non-bid order (status 4) for 600.
        JsonObject order = ServiceOrdersTest.order(server, 4, false, "600");
        Accounts.logIn(CUSTOMER, PASSWORD);
        Act_Mine_Request_Refund refund = requestRefund(order);
        // The form shows the passed money behind the currency sign.
        assertEquals("￥600", text(refund, R.id.tx_money));
        pickReason(refund, R.id.layout);
        assertEquals("其他原因", text(refund, R.id.tx_result));
        Screens.type(refund, R.id.et_Description, "临时取消");
        Screens.click(refund, R.id.header_right_txt);
        assertEquals("personCenter", Screens.nextIntent().getStringExtra("flag"));
        // A sent request moves the order to status 8.
        assertEquals(8, order.get("status").getAsInt());

        // The customer's balance is zeroed so that the refund shows as exactly 600.
        Rows.setBalance(server, ServiceOrdersTest.CUSTOMER_ID, 0);
        Accounts.logIn(PROVIDER, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImmediatePayActivity.class).putExtra("id", order.get("id").getAsInt());
        ImmediatePayActivity agree = Robolectric.buildActivity(ImmediatePayActivity.class, intent).setup().get();
        pickReason(agree, R.id.refund_reason);
        Screens.type(agree, R.id.refund_intro, "同意");
        Screens.click(agree, R.id.submit);
        // The wait ends once the server stamps refunded_at on the row.
        Await.until(() -> order.has("refunded_at"));
        // the server's answer reaches the screen before the second tap
        Await.until(() -> "申请退款成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(600, Rows.balance(server, ServiceOrdersTest.CUSTOMER_ID), 0);
        // A second submit must be refused with a toast, and the balance must stay at 600, so the
        // refund is not paid twice.
        Screens.click(agree, R.id.submit);
        Await.until(() -> "服务器连接失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(600, Rows.balance(server, ServiceOrdersTest.CUSTOMER_ID), 0);
    }

    @Test
    public void aRefundWithoutAReasonIsNotSent() {
        JsonObject order = ServiceOrdersTest.order(server, 4, false, "600");
        Accounts.logIn(CUSTOMER, PASSWORD);
        Act_Mine_Request_Refund refund = requestRefund(order);
        Screens.type(refund, R.id.et_Description, "临时取消");
        Screens.click(refund, R.id.header_right_txt);
        // Without a picked reason the form stops at a toast.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        Await.settle();
        assertEquals(4, order.get("status").getAsInt());
        // After settling, the status is still 4 and no refund time is stored.
        assertFalse(order.has("refund_at"));
    }
}
