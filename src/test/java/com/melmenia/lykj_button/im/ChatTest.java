/*
 * Robolectric tests of chat against one ReplacementServer that each test class starts and uses as
 * its proxy. Helpers register and log users in through the app's screens, first logging out any
 * cached user through settings, and then call the chat API directly with OkHttp using the userId
 * and token the app left in ACache. Tests check the app's message list, poll the server's copy of
 * the history until it holds the expected count, and rebuild the main screen to read the chat
 * tab's rows. All tests share the server, so each uses its own phone numbers.
 */
package com.melmenia.lykj_button.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.im.fgt.ConversationListFragment;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Set;
import com.melmenia.lykj_button.ui.fgt.ChatFgt;

import java.io.File;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralnozo.apisdk.util.ACache;
import replacement.ReplacementServer;
import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** Chat: sending texts and pictures, with the server's copy, and the chat tab filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final String API = "http://chat-service.example/index.php/api";
    /**
     * Static so every test in the class shares one server and the accounts registered on it.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start().useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Registers and logs in through the app; the main screen's Intent. */
    private static Intent logIn(String phone) throws Exception {
        Accounts.register(server, phone, "pass17");
        return switchTo(phone);
    }

    /** Logs the device's user out through the settings screen, as before another logs in; the main screen's Intent. */
    private static Intent switchTo(String phone) {
        // A cached userId means someone is logged in; the settings screen's log-out is clicked and
        // the Intent it starts is taken off the queue before the next log-in.
        if (cached("userId") != null) {
            Screens.click(Robolectric.buildActivity(Act_Mine_Set.class).setup().get(), R.id.layout_outlogin);
            Screens.nextIntent();
        }
        return Accounts.logIn(phone, "pass17");
    }

    /**
     * Log-in leaves userId and token here, and the direct API calls read them.
     */
    private static String cached(String key) {
        return ACache.get(RuntimeEnvironment.getApplication()).getAsString(key);
    }

    private static JSONObject call(Request.Builder request) throws Exception {
        // try-with-resources closes the response; a body that is not JSON makes JSONObject throw.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** What a demand's chat button asks of the server for the logged-in user before the chat. */
    private static void addFriend(String friendId) throws Exception {
        // Ids go in the path and the token in the query; the answer is not checked.
        call(new Request.Builder().url(API + "/im/add-friend/" + cached("userId") + "/" + friendId + "?token=" + cached("token")));
    }

    /** Signs up both, logs in the second, who adds the first as a friend; the first's id. */
    private static String befriend(String otherPhone, String phone) throws Exception {
        // The order matters: the second logIn overwrites the cached userId, so the first user's id
        // must be read in between.
        logIn(otherPhone);
        String other = cached("userId");
        logIn(phone);
        addFriend(other);
        return other;
    }

    /** The server's copy of the messages between the logged-in user and another. */
    private static JSONArray history(String with) throws Exception {
        // The timestamp is left empty; the tests read each entry's "data" text and "type".
        return call(new Request.Builder().url(API + "/im/history?from=" + cached("userId") + "&to=" + with
                + "&timestamp=&token=" + cached("token"))).getJSONArray("data");
    }

    /** The chat with a user, opened as a demand's chat button opens it. */
    private static ChatActivity openChat(String userId) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", userId)
                .putExtra("title", "demand").putExtra("price", "100")).setup().get();
        // The chat builds its input asynchronously, so the test waits for the field before typing.
        Await.until(() -> chat.findViewById(R.id.ease_input) != null);
        return chat;
    }

    /** The messages between the logged-in user and another, once the server's copy holds that many. */
    private static void awaitHistory(String with, int count) {
        // history throws checked exceptions, so they are wrapped to leave the polling lambda with
        // none to declare.
        Await.until(() -> {
            try {
                return history(with).length() == count;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** A small picture, picked with the system's picker from the chat's picture button. */
    private static void pickPicture(ChatActivity chat) throws Exception {
        File picture = File.createTempFile("picture", ".png");
        // Four bytes, the length the picture test expects to find on the server.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Screens.click(chat, R.id.ease_picture);
        // The picture button must start a GET_CONTENT picker for a result; the file's Uri is
        // returned as if the user chose it.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static void send(ChatActivity chat, String text) {
        Screens.type(chat, R.id.ease_input, text);
        Screens.click(chat, R.id.ease_send);
    }

    /** The chat tab of the main screen, its conversations once loaded. */
    private static ListView chatTab(Intent main) {
        // Granted before the main screen is built, so it finds location allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Screens.click(activity, R.id.tab_chat);
        // Waits until the chat tab's list fragment is resumed, then scans the fragments again to
        // get that list.
        Await.until(() -> {
            for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
                if (tab instanceof ChatFgt && ((ChatFgt) tab).listFragment.isResumed()) return true;
            }
            return false;
        });
        ConversationListFragment list = null;
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ChatFgt) list = ((ChatFgt) tab).listFragment;
        }
        return list.getListView();
    }

    private static String row(ListView list, int position, int text) {
        // Measuring and laying out gives the list a real size; getView with a null convertView
        // builds a fresh row to read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(text)).getText().toString();
    }

    @Test
    public void twoTextsShowInTheChatAreCopiedToTheServerAndListedInTheChatTab() throws Exception {
        logIn("13917000002");
        String other = cached("userId");
        // The second log-in's Intent is kept to build the main screen for that user later.
        Intent main = logIn("13917000001");
        addFriend(other);
        ChatActivity chat = openChat(other);
        send(chat, "hello");
        send(chat, "when can you start?");
        ListView messages = chat.findViewById(R.id.ease_message_list);
        // Both texts show in the local list at once, before the server's copy is checked.
        assertEquals(2, messages.getAdapter().getCount());

        awaitHistory(other, 2);
        assertEquals("hello", history(other).getJSONObject(0).getString("data"));
        assertEquals("when can you start?", history(other).getJSONObject(1).getString("data"));

        ListView tab = chatTab(main);
        assertEquals(1, tab.getAdapter().getCount());
        // The conversation's item is the other user's id, and its row shows the latest text in
        // text2.
        assertEquals(other, tab.getAdapter().getItem(0));
        assertEquals("when can you start?", row(tab, 0, android.R.id.text2));

        // The other user replies, and after switching back the first user's top row shows the
        // reply.
        String me = cached("userId");
        switchTo("13917000002");
        send(openChat(me), "tomorrow");
        assertEquals("tomorrow", row(chatTab(switchTo("13917000001")), 0, android.R.id.text2));
    }

    @Test
    public void theChatTabOfAUserWithNoConversationsShowsItsEmptyList() throws Exception {
        ListView tab = chatTab(logIn("13917000009"));
        assertEquals(0, tab.getAdapter().getCount());
        // No dialog may be left showing once the empty list is loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFreshLogInFillsTheChatTabFromTheServer() throws Exception {
        logIn("13917000004");
        String receiver = cached("userId");
        logIn("13917000003");
        String sender = cached("userId");
        addFriend(receiver);
        // Sent straight to the API, not through the app, so the receiver's tab can only be filled
        // from the server on log-in.
        call(new Request.Builder().url(API + "/im/send-msg").post(new FormBody.Builder().add("from", sender)
                .add("to", receiver).add("data", "are you free?").add("token", cached("token")).build()));

        ListView tab = chatTab(switchTo("13917000004"));
        assertEquals(1, tab.getAdapter().getCount());
        assertEquals(sender, tab.getAdapter().getItem(0));
        assertEquals("are you free?", row(tab, 0, android.R.id.text2));
    }

    @Test
    public void aPictureIsUploadedAndRecordedAsAnImageMessage() throws Exception {
        String other = befriend("13917000006", "13917000005");
        ChatActivity chat = openChat(other);
        pickPicture(chat);
        // Runs the main-looper work the picked result queued, which starts the upload.
        shadowOf(Looper.getMainLooper()).idle();

        awaitHistory(other, 1);
        JSONObject message = history(other).getJSONObject(0);
        // Type 1 marks a picture message, whose data names a file the server holds with the four
        // bytes written.
        assertEquals(1, message.getInt("type"));
        assertNotNull(server.uploaded(message.getString("data")));
        assertEquals(4, server.uploaded(message.getString("data")).length);
    }

    @Test
    public void leavingAChatBeforeTheServerAnswersKeepsTheAppAndThePicturesCopy() throws Exception {
        String other = befriend("13917000012", "13917000011");
        // The chat is backed out of and destroyed while the lock is held; Await.settle then lets
        // the late answer arrive after the activity is gone.
        synchronized (server) { // the server answers once the user has left
            ActivityController<ChatActivity> loading = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", other)).setup();
            loading.get().onBackPressed();
            loading.pause().stop().destroy();
        }
        Await.settle();

        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", other)).setup();
        ChatActivity chat = controller.get();
        Await.until(() -> chat.findViewById(R.id.ease_input) != null);
        pickPicture(chat);
        synchronized (server) {
            // Runs one queued task so the picture's sending starts before the chat is left; the
            // server must still end up with it.
            shadowOf(Looper.getMainLooper()).runOneTask();
            chat.onBackPressed();
            controller.pause().stop().destroy();
        }
        awaitHistory(other, 1);
    }

    @Test
    public void backAfterTheChatFailedToLoadLeavesIt() throws Exception {
        logIn("13917000010");
        // An id no test registers, so loading the user's details fails with the toast awaited
        // next.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", "99999")).setup().get();
        Await.until(() -> "获取用户信息失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void anEmptyTextIsNotSent() throws Exception {
        String other = befriend("13917000008", "13917000007");
        ChatActivity chat = openChat(other);
        send(chat, "");
        // Gives a send time to reach the server before both lists are checked empty.
        Await.settle();
        assertEquals(0, ((ListView) chat.findViewById(R.id.ease_message_list)).getAdapter().getCount());
        assertTrue(history(other).length() == 0);
    }
}
