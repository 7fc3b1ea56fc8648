/*
 * Sets up an owner who publishes one demand with an uploaded PDF attachment, and a provider who
 * owns a shop. Each test logs in as the provider through open() and taps the hall's row at adapter
 * position 1 to reach the demand's detail screen. The tests check the web page, the collect toggle
 * against the demand_collect table, and a single accepted order with its notice to the owner. They
 * also check that chat adds the owner as a friend and that the attachment's download writes the
 * uploaded bytes. The server and demandId are static and shared, so orders and collects made by
 * one test stay on the server for the tests after it.
 */
package replacement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.im.ChatActivity;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Online_Order;
import com.melmenia.lykj_button.ui.fgt.fgt_demand.DemandDetailAct;
import com.melmenia.lykj_button.util.DownloadService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** A demand's page, collecting it, taking the order, chatting with its publisher, its attachment. */
@RunWith(RobolectricTestRunner.class)
public class DemandDetailTest {
    private static final String OWNER = "13907000001", PROVIDER = "13907000002", PWD = "abc12345";
    /**
     * These bytes are uploaded as the attachment and compared with the downloaded file; both sides
     * use the same default charset.
     */
    private static final byte[] FILE = "剧本第一稿".getBytes();
    private static ReplacementServer server;
    private static int demandId;

    @BeforeClass
    public static void start() throws Exception {
        server = ReplacementServer.start().useAsProxy();
        Accounts.register(server, OWNER, PWD);
        Accounts.register(server, PROVIDER, PWD);
        // The uri returned by the upload becomes the path of the demand's single file entry.
        String uri = Hall.upload("script.pdf", FILE);
        Hall.publish(Hall.token(OWNER, PWD), "微电影招演员", "3000", "\"4\",\"42\"", "\"3\",\"301\"", "2",
                "[{\"name\":\"script\",\"ext\":\"pdf\",\"path\":\"" + uri + "\"}]");
        // The owner's demand is the only row in the table, so the first row is it.
        demandId = server.table("demand").rows().get(0).get("id").getAsInt();
        // The provider gets a shop before any test runs.
        Hall.shop(server, Hall.token(PROVIDER, PWD), "剧组服务社", "3", "301", "\"4\",\"42\"");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Logs in as the provider and opens the demand from the hall's list. */
    private static DemandDetailAct open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Accounts.logIn(PROVIDER, PWD)).setup().get();
        RecyclerView hall = main.findViewById(R.id.recyc);
        // Waits until the row at adapter position 1 has a view holder, which appears only once the
        // hall list has loaded.
        Await.until(() -> hall.findViewHolderForAdapterPosition(1) != null);
        Screens.click(hall.findViewHolderForAdapterPosition(1).itemView);
        DemandDetailAct detail = Screens.next(DemandDetailAct.class);
        // Lets the detail screen finish loading before the caller taps or reads it.
        Await.settle();
        return detail;
    }

    @Test
    public void pageShowsTheDemandAsTheServerHoldsIt() throws Exception {
        WebView web = open().findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.contains("/content/demand-detail?") && url.endsWith("&id=" + demandId + "&type=webView"));
        // The owner's phone 13907000001 shows as "139****0001": the first three and last four
        // digits are kept and the middle four are masked.
        Hall.shows(web, "微电影招演员", "¥3000", "浙江省杭州市", "139****0001", "script.pdf", "/upload/");
    }

    @Test
    public void collectAndUncollect() {
        DemandDetailAct detail = open();
        Screens.click(detail, R.id.collect);
        Await.until(() -> detail.findViewById(R.id.collect).isSelected());
        assertEquals(1, server.table("demand_collect").rows().size());
        Screens.click(detail, R.id.collect);
        Await.until(() -> !detail.findViewById(R.id.collect).isSelected());
        assertTrue(server.table("demand_collect").rows().isEmpty());
    }

    @Test
    public void takeTheOrderOnceOnly() {
        DemandDetailAct detail = open();
        Screens.click(detail, R.id.accept_order);
        Intent taking = Screens.nextIntent();
        assertEquals(Act_Mine_Online_Order.class.getName(), taking.getComponent().getClassName());
        // The same form is sent twice; ShadowToast.reset before each round makes the wait end on
        // that round's own toast, so the assertion after the loop reads the second refusal.
        for (int time = 0; time < 2; time++) {
            ShadowToast.reset();
            Act_Mine_Online_Order order = Robolectric.buildActivity(Act_Mine_Online_Order.class, taking).setup().get();
            Screens.type(order, R.id.et_title, "我来接");
            Screens.type(order, R.id.et_Quotes, "2800");
            Screens.type(order, R.id.et_Description, "十年经验");
            Screens.click(order, R.id.header_right_txt);
            Await.until(() -> ShadowToast.getLatestToast() != null);
        }
        assertEquals("您已接单，请勿重复接单", ShadowToast.getTextOfLatestToast());
        JsonObject bid = server.table("order").rows().get(0);
        // The refused second bid added nothing, so there is exactly one order.
        assertEquals(1, server.table("order").rows().size());
        // 2 is the provider, the second account registered.
        assertEquals(2, bid.get("service_user_id").getAsInt());
        assertEquals("2800", bid.get("price").getAsString());
        JsonObject told = server.table("message").rows().get(0);
        // The notice goes to the user who published the demand, with to_status set to the demand
        // side.
        assertEquals(server.table("demand").get(bid.get("demand_id").getAsInt()).get("user_id").getAsInt(), told.get("user_id").getAsInt());
        assertEquals(Messages.DEMAND_SIDE, told.get("to_status").getAsInt());
        ShadowToast.reset();
        Screens.click(open(), R.id.accept_order);
        // The detail screen refuses a second take by itself; its toast ends with "！", unlike the
        // order form's.
        assertEquals("您已接单，请勿重复接单！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatWithThePublisher() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DemandDetailAct detail = open();
        Screens.click(detail, R.id.chat);
        Intent chat = Screens.nextIntent();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // "1" is the owner, the first account registered, passed as a string extra.
        assertEquals("1", chat.getStringExtra("userId"));
        // Runs main-looper tasks queued up to five seconds ahead, so delayed steps of the chat
        // start take place.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Await.until(() -> !server.table("im_friend").rows().isEmpty());
        assertEquals(1, server.table("im_friend").rows().get(0).get("friend_id").getAsInt());
    }

    @Test
    public void downloadTheAttachment() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DemandDetailAct detail = open();
        WebView web = detail.findViewById(R.id.web_view);
        String link = "http://backend.example" + server.table("demand").rows().get(0).getAsJsonArray("files")
                .get(0).getAsJsonObject().get("path").getAsString();
        // The page's client takes over the attachment link and returns true instead of letting the
        // WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.prompt_select).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // Runs the service's intent handler directly, so the file is written before the next line
        // reads it.
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        // The file is named by the intent's name extra and sits in the app's external downloads
        // directory.
        File file = new File(detail.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), download.getStringExtra("name"));
        assertArrayEquals(FILE, Files.readAllBytes(file.toPath()));
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title) != null);
        TextView done = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title);
        assertEquals("文件下载完成，是否查看？", done.getText().toString());
    }
}
