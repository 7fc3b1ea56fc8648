/*
 * Tests the evaluation screens under Robolectric against a ReplacementServer that is started once
 * per class with a provider and a customer account. Each test inserts a finished order straight
 * into the server and logs in. It then drives CommentAct or EvaluateActivity as the customer, or
 * the provider's Act_Mine_Evaluation list and EvalueDetailActivity. It reads the stored book_score
 * or comment rows back from the same order object that Rows.insert returned, which reflects the
 * server's later changes. finishedOrder and comment hold the shared setup.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.persondata.EvaluateActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import replacement.Hall;
import replacement.ReplacementServer;
import replacement.Rows;
import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** Evaluation: the demand side rates its finished order, the provider reads what it received. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {
    static final String PROVIDER = "13914000001", CUSTOMER = "13914000002", PASSWORD = "secret14";
    /**
     * User ids written into the seeded orders and compared with the stored evaluation's user_id;
     * startServer registers the provider first.
     */
    static final int PROVIDER_ID = 1, CUSTOMER_ID = 2;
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

    /** A finished order (status 6) of the customer, served by the provider. */
    static JsonObject finishedOrder() {
        JsonObject order = new JsonObject();
        order.addProperty("demand_user_id", CUSTOMER_ID);
        order.addProperty("service_user_id", PROVIDER_ID);
        order.addProperty("title", "婚礼跟拍");
        order.addProperty("price", "800");
        order.addProperty("status", 6);
        // The returned object is the row the server keeps, so the tests later find book_score on
        // it without fetching it again.
        return Rows.insert(server, "order", order);
    }

    /** The evaluation screen as the finished order's "立即评价" opens it. */
    static CommentAct comment(JsonObject order) {
        // The id goes in as an int extra, while RefundTest passes its id as a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentAct.class).putExtra("id", order.get("id").getAsInt());
        return Robolectric.buildActivity(CommentAct.class, intent).setup().get();
    }

    @Test
    public void customerEvaluatesAFinishedOrder() {
        JsonObject order = finishedOrder();
        Accounts.logIn(CUSTOMER, PASSWORD);
        // Only the overall and speed bars are set below, yet the stored honesty_star is expected
        // to be 5.
        CommentAct screen = comment(order);
        ((RatingBar) screen.findViewById(R.id.overall_merit)).setRating(4);
        ((RatingBar) screen.findViewById(R.id.trade_speed)).setRating(3);
        Screens.type(screen, R.id.content, "拍得很好，准时到场");
        // The header's right text submits; success leads to MainActivity with flag personCenter
        // and a toast.
        Screens.click(screen, R.id.header_right_txt);
        Intent main = Screens.nextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("personCenter", main.getStringExtra("flag"));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = order.getAsJsonArray("book_score").get(0).getAsJsonObject();
        assertEquals("拍得很好，准时到场", stored.get("content").getAsString());
        assertEquals(4, stored.get("pleased_star").getAsInt());
        assertEquals(5, stored.get("honesty_star").getAsInt());
        assertEquals(3, stored.get("cooperative_star").getAsInt());
        assertEquals(CUSTOMER_ID, stored.get("user_id").getAsInt());
    }

    /** The older screen adds a picture (uploaded), and a second evaluation of the order is refused. */
    @Test
    public void customerEvaluatesWithAPictureOnceOnly() throws Exception {
        JsonObject order = finishedOrder();
        Accounts.logIn(CUSTOMER, PASSWORD);
        // With CAMERA granted, the tap below goes straight to the chooser intent and asks for no
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class).putExtra("id", order.get("id").getAsInt());
        EvaluateActivity screen = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
        Screens.click(screen, R.id.camera);
        Intent chooser = Screens.nextIntent();
        // A small file, work.png, in the app's cache dir is handed back as the chooser's result.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "work.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The upload count is taken before the result arrives, so the wait can tell that a new
        // upload happened.
        int uploads = server.uploadedUris().size();
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Await.until(() -> server.uploadedUris().size() > uploads);
        Screens.type(screen, R.id.content, "布景用心，效果很好");
        Screens.click(screen, R.id.header_right_txt);
        assertEquals("personCenter", Screens.nextIntent().getStringExtra("flag"));
        JsonObject stored = order.getAsJsonArray("book_score").get(0).getAsJsonObject();
        assertEquals("布景用心，效果很好", stored.get("content").getAsString());
        // The stored img must end with one of the URIs the server received as uploads.
        assertTrue(server.uploadedUris().stream().anyMatch(stored.get("img").getAsString()::endsWith));
        // A second submit on the same screen is refused with a toast, and book_score keeps one
        // entry.
        Screens.click(screen, R.id.header_right_txt);
        Await.until(() -> "您已经发布过了,请不要重复提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order.getAsJsonArray("book_score").size());
    }

    @Test
    public void aCameraDeniedOnceIsAskedForAgain() {
        JsonObject order = finishedOrder();
        Accounts.logIn(CUSTOMER, PASSWORD);
        // The package manager reports that a rationale should be shown for CAMERA, so the tap must
        // request the permission again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class).putExtra("id", order.get("id").getAsInt());
        EvaluateActivity screen = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
        Screens.click(screen, R.id.camera);
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void providerReadsTheEvaluationsReceived() throws Exception {
        JsonObject order = finishedOrder();
        JsonObject comment = new JsonObject();
        comment.addProperty("book_id", order.get("id").getAsInt());
        comment.addProperty("user_id", CUSTOMER_ID);
        comment.addProperty("content", "沟通顺畅，值得推荐");
        comment.addProperty("score", 4.5);
        comment.addProperty("created_at", "2026-12-01 10:00:00");
        // The comment row links to the order by book_id and gives a score of 4.5; the detail
        // screen's rating bar must show it.
        Rows.insert(server, "comment", comment);
        Accounts.logIn(PROVIDER, PASSWORD);
        Act_Mine_Evaluation list = Robolectric.buildActivity(Act_Mine_Evaluation.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_listView)).getRefreshableView();
        // The adapter must hold more than two items before child 1 is read as the first
        // evaluation.
        Await.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
        // Measure and layout create the list's child views; without them getChildAt(1) would have
        // no view to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        TextView intro = rows.getChildAt(1).findViewById(R.id.item_evalue_center_intro);
        assertEquals("沟通顺畅，值得推荐", intro.getText().toString());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        EvalueDetailActivity detail = Screens.next(EvalueDetailActivity.class);
        TextView text = detail.findViewById(R.id.evalue_detail_intro);
        Await.until(() -> text.getText().length() > 0);
        assertEquals("沟通顺畅，值得推荐", text.getText().toString());
        assertEquals(4.5, ((RatingBar) detail.findViewById(R.id.evalue_detail_ratingbar)).getRating(), 0.01);
        // The date view shows only the part of created_at up to and including the space before the
        // time.
        assertEquals("2026-12-01 ", ((TextView) detail.findViewById(R.id.evalue_detail_date)).getText().toString());
        // The evaluator's name is the customer's login, masked as three characters, four stars and
        // the last four.
        assertEquals("139****0002", ((TextView) detail.findViewById(R.id.evalue_detail_name)).getText().toString());

        // the evaluator now has a picture, which the detail loads; the screen is gone before the answer comes
        Hall.post("/user/profile", Hall.token(CUSTOMER, PASSWORD), "name", "客户", "img", "/upload/me.png", "sex", "1");
        // Creation and destruction run while holding the server object's lock. Await.settle then
        // lets the pending request for the picture finish against the destroyed screen, and the
        // test passes only if nothing is thrown.
        synchronized (server) {
            rows.performItemClick(rows.getChildAt(1), 1, 1);
            Robolectric.buildActivity(EvalueDetailActivity.class, Screens.nextIntent()).setup().pause().stop().destroy();
        }
        Await.settle();
    }

    @Test
    public void anEvaluationWithTooLittleTextIsNotSent() {
        JsonObject order = finishedOrder();
        Accounts.logIn(CUSTOMER, PASSWORD);
        CommentAct screen = comment(order);
        // An empty text is refused first; "很好" has two characters, under the minimum of six, so it
        // is refused too.
        Screens.click(screen, R.id.header_right_txt);
        assertEquals("请输入评价内容!", ShadowToast.getTextOfLatestToast());
        Screens.type(screen, R.id.content, "很好");
        Screens.click(screen, R.id.header_right_txt);
        assertEquals("评价内容不能少于6个字符！", ShadowToast.getTextOfLatestToast());
        Await.settle();
        // After settling, nothing has reached the order.
        assertFalse(order.has("book_score"));
    }
}
