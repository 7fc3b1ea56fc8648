package replacement;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Demands published and shops opened through the server as the app's screens send them, by users logged in over http. */
public final class Hall {
    private static final String API = "http://api.example/index.php/api";
    static final OkHttpClient CLIENT = new OkHttpClient();

    private Hall() {
    }

    /** The answer of a request, parsed. */
    static JsonObject call(Request request) throws IOException {
        try (Response response = CLIENT.newCall(request).execute()) {
            return ReplacementServer.GSON.fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** The token of a registered user, logging in again. */
    public static String token(String phone, String password) throws IOException {
        FormBody form = new FormBody.Builder().add("phone", phone).add("password", password).build();
        return call(new Request.Builder().url(API + "/auth/login").post(form).build())
                .getAsJsonObject("data").get("token").getAsString();
    }

    /** Uploads a file as the publish screen does; its uri. */
    public static String upload(String name, byte[] bytes) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), bytes)).build();
        return call(new Request.Builder().url(API + "/file/upload-temp").post(body).build()).get("uri").getAsString();
    }

    /** Asserts that the page a WebView was given shows each text, and that each picture on it is served. */
    public static void shows(WebView web, String... texts) throws IOException {
        String page;
        try (Response response = CLIENT.newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build()).execute()) {
            page = response.body().string();
        }
        for (String text : texts) assertTrue(text + " in " + page, page.contains(text));
        Matcher picture = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page);
        while (picture.find()) {
            try (Response response = CLIENT.newCall(new Request.Builder().url(picture.group(1)).build()).execute()) {
                assertTrue(picture.group(1), response.isSuccessful());
            }
        }
    }

    /** Publishes a demand: category [cate_1, cate_2], area [province, city], age and sex ids, files as JSON. */
    public static void publish(String token, String title, String price, String cate, String area, String age, String files)
            throws IOException {
        post("/demand/publish", token, "title", title, "content", title + "的简介", "start", "2030-01-01", "end", "2030-02-01",
                "total_price", price, "cate_id", "[[" + cate + "]]", "area_id", "[[" + area + "]]", "age", age, "sex", "0", "file", files);
    }

    /** Opens a shop in an area with a service type [cate_1, cate_2] as OpenShopAct sends it; approved as the server's admin would. */
    public static JsonObject shop(ReplacementServer server, String token, String name, String province, String city, String cate)
            throws IOException {
        post("/store/create", token, "img", "/upload/shop.png", "name", name, "province_id", province, "city_id", city,
                "cate_id", "[[" + cate + "]]", "card_person", "/upload/p.png", "card_face", "/upload/f.png", "card_back", "/upload/b.png");
        server.approveShops();
        List<JsonObject> stores = server.table("store").rows();
        return stores.get(stores.size() - 1);
    }

    /** Posts the fields (name, value, ...; a null value left out) with the user's token, as the app's screens do. */
    public static void post(String path, String token, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("token", token);
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) form.add(fields[i], fields[i + 1]);
        }
        JsonObject answer = call(new Request.Builder().url(API + path).post(form.build()).build());
        if (answer.get("status").getAsInt() != 1) throw new IOException(answer.get("msg").getAsString());
    }
}
