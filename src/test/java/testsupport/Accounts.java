package testsupport;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import replacement.ReplacementServer;

/** Registers a user on the replacement server as the sign-up screen would. */
public final class Accounts {
    private static final String API = "http://api.example/index.php/api";

    private Accounts() {
    }

    public static void register(ReplacementServer server, String phone, String password) throws IOException {
        OkHttpClient client = new OkHttpClient();
        String codeToken;
        try (Response code = client.newCall(new Request.Builder().url(API + "/auth/code?phone=" + phone).build()).execute()) {
            codeToken = new org.json.JSONObject(code.body().string()).getJSONObject("data").getString("token");
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        FormBody form = new FormBody.Builder().add("token", codeToken).add("sms_code", server.smsCode(phone))
                .add("phone", phone).add("password", password).build();
        try (Response register = client.newCall(new Request.Builder().url(API + "/auth/register").post(form).build()).execute()) {
            if (!register.body().string().contains("\"status\":1")) throw new IOException("not registered");
        }
    }
}
