/*
 * Registers test accounts on the replacement server through the sign-up screen's two HTTP calls,
 * and logs in by typing into a Robolectric log-in screen, returning the Intent it starts.
 */
package testsupport;

import android.content.Intent;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ui.LoginActivity;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.Robolectric;
import replacement.ReplacementServer;

/** Registers a user on the replacement server as the sign-up screen would, and logs in through the app. */
public final class Accounts {
    private static final String API = "http://api.example/index.php/api";

    private Accounts() {
    }

    public static void register(ReplacementServer server, String phone, String password) throws IOException {
        OkHttpClient client = new OkHttpClient();
        String codeToken;
        try (Response code = client.newCall(new Request.Builder().url(API + "/auth/code?phone=" + phone).build()).execute()) {
            // The token sits under data.token in the JSON answer; a malformed answer is rethrown
            // as IOException, so callers handle one exception type.
            codeToken = new org.json.JSONObject(code.body().string()).getJSONObject("data").getString("token");
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        // The SMS code is read straight from the server for this phone, not from a message.
        FormBody form = new FormBody.Builder().add("token", codeToken).add("sms_code", server.smsCode(phone))
                .add("phone", phone).add("password", password).build();
        try (Response register = client.newCall(new Request.Builder().url(API + "/auth/register").post(form).build()).execute()) {
            // Success is judged only by the literal "status":1 in the body.
            if (!register.body().string().contains("\"status\":1")) throw new IOException("not registered");
        }
    }

    /** Logs in through the log-in screen; the Intent of the screen it starts (the main screen). */
    public static Intent logIn(String phone, String password) {
        // Cleared before the screen is built, so FileProvider reads this test's own file roots.
        Screens.forgetFileRoots();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.type(login, R.id.et_userName, phone);
        Screens.type(login, R.id.et_userPwd, password);
        Screens.click(login, R.id.bt_sign);
        return Screens.nextIntent();
    }
}
