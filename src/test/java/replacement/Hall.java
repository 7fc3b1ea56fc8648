package replacement;

import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Demands published through the server as the publish screen sends them, by users logged in over http. */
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

    /** Publishes a demand: category [cate_1, cate_2], area [province, city], age and sex ids, files as JSON. */
    public static void publish(String token, String title, String price, String cate, String area, String age, String files)
            throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("token", token).add("title", title).add("content", title + "的简介")
                .add("start", "2030-01-01").add("end", "2030-02-01").add("total_price", price)
                .add("cate_id", "[[" + cate + "]]").add("area_id", "[[" + area + "]]").add("age", age).add("sex", "0");
        if (files != null) form.add("file", files);
        JsonObject answer = call(new Request.Builder().url(API + "/demand/publish").post(form.build()).build());
        if (answer.get("status").getAsInt() != 1) throw new IOException(answer.get("msg").getAsString());
    }
}
