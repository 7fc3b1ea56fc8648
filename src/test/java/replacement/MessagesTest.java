package replacement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_System_Msg;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_System_Msg_MoreContent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralnozo.apisdk.util.ACache;
import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** The inbox: demand, service and system messages, their unread counters, what a message opens. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private static ReplacementServer server;
    private static int phones;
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
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows + 2);
        return list;
    }

    /** Taps a data row; the pull list's header is row 0. */
    private static void tap(ListView list, int row) {
        list.performItemClick(null, row + 1, row + 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSystemMessageOpensItsFullText() {
        JsonObject message = Messages.send(server, userId, Messages.SYSTEM, 0, 0, "系统消息", "平台将于周日维护");
        Act_Mine_System_Msg inbox = Robolectric.buildActivity(Act_Mine_System_Msg.class, new Intent()).setup().get();
        ListView list = list(inbox, 1);
        assertEquals(1, message.get("is_read").getAsInt());
        tap(list, 0);
        Act_Mine_System_Msg_MoreContent text = Screens.next(Act_Mine_System_Msg_MoreContent.class);
        assertEquals("平台将于周日维护", ((TextView) text.findViewById(R.id.title)).getText().toString());
        String day = message.get("created_at").getAsString().split(" ")[0];
        assertEquals(day, ((TextView) text.findViewById(R.id.data)).getText().toString());
    }
}
