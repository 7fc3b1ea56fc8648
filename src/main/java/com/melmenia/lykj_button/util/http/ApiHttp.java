package com.melmenia.lykj_button.util.http;

import android.content.Context;
import android.net.Uri;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.util.ACache;

/**
 * Requests on OkGo with the logged-in user's token added to the query string (file downloads go
 * without it): put() params go in
 * the query string of a GET and in the form of a POST, putUrl() params always in the query string.
 * The tag lets OkGo cancel the request.
 */
public class ApiHttp {
    private final Context context;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> urlParams = new LinkedHashMap<>();

    public ApiHttp(Context context) {
        this.context = context;
    }

    public void put(String key, String val) {
        params.put(key, val);
    }

    public void putUrl(String key, String val) {
        urlParams.put(key, val);
    }

    public void putUrl(String key, int val) {
        urlParams.put(key, String.valueOf(val));
    }

    /** GET; status 1 hands the body to onSuccess, another status its msg to onError. */
    public void getToString(String url, String tag, final ApiCallback callback) {
        OkGo.<String>get(withQuery(url, params)).tag(tag).execute(new Envelope(callback, false) {
            @Override
            void answer(JSONObject body, String raw) {
                callback.onSuccess(raw);
            }
        });
    }

    /** GET; status 1 hands data, an array of objects, to onSuccess as a list of string maps. */
    public void getToList(String url, String tag, final ApiCallback callback) {
        OkGo.<String>get(withQuery(url, params)).tag(tag).execute(new Envelope(callback, false) {
            @Override
            void answer(JSONObject body, String raw) throws JSONException {
                List<HashMap<String, String>> list = new ArrayList<>();
                JSONArray data = body.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    Iterator<String> keys = item.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, item.getString(key));
                    }
                    list.add(map);
                }
                callback.onSuccess(list);
            }
        });
    }

    /** POST of the form; status 0 hands its msg to onError, any other the body to onSuccess. */
    public void postToString(String url, String tag, final ApiCallback callback) {
        form(url).tag(tag).execute(new Envelope(callback, true) {
            @Override
            void answer(JSONObject body, String raw) {
                callback.onSuccess(raw);
            }
        });
    }

    /** Multipart POST of one file under the given key; the body goes to onSuccess as it comes. */
    public void postFile(String url, String tag, String key, File file, final ApiCallback callback) {
        form(url).params(key, file).tag(tag).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                callback.onError(String.valueOf(response.getException()));
            }
        });
    }

    /** GET of a file without the token, kept in the app's cache under the url's last segment; onSuccess gets the File. */
    public void downFile(String url, String tag, final ApiCallback callback) {
        final File file = new File(context.getCacheDir(), Uri.parse(url).getLastPathSegment());
        OkGo.<File>get(withQuery(url, params, false)).tag(tag).execute(new Callback<File>() {
            @Override
            public File convertResponse(okhttp3.Response response) throws Exception {
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                return file;
            }

            @Override
            public void onSuccess(Response<File> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<File> response) {
                callback.onError(String.valueOf(response.getException()));
            }
        });
    }

    /** A POST with the put params as its form. */
    private Request<String> form(String url) {
        Request<String> request = OkGo.post(withQuery(url, new LinkedHashMap<String, String>()));
        for (Map.Entry<String, String> e : params.entrySet()) request.params(e.getKey(), e.getValue());
        return request;
    }

    private String token() {
        String token = ACache.get(context).getAsString("token");
        return token == null ? "" : token;
    }

    /** The url with the putUrl params, the given params and the token in its query string. */
    private String withQuery(String url, Map<String, String> extra) {
        return withQuery(url, extra, true);
    }

    /** The url with the putUrl params, the given params and, if withToken, the token in its query string. */
    private String withQuery(String url, Map<String, String> extra, boolean withToken) {
        StringBuilder query = new StringBuilder();
        Map<String, String> all = new LinkedHashMap<>(urlParams);
        all.putAll(extra);
        if (withToken) all.put("token", token());
        for (Map.Entry<String, String> e : all.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(android.net.Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /** Reads the {status,msg,data} envelope and passes the answer or the error on. */
    private abstract static class Envelope extends StringCallback {
        private final ApiCallback callback;
        private final boolean onlyZeroFails;

        /** onlyZeroFails: status 0 is the one failure, as for a POST; else any status but 1 fails. */
        Envelope(ApiCallback callback, boolean onlyZeroFails) {
            this.callback = callback;
            this.onlyZeroFails = onlyZeroFails;
        }

        abstract void answer(JSONObject body, String raw) throws JSONException;

        @Override
        public void onSuccess(Response<String> response) {
            Debug.e("ApiHttp", response.body());
            try {
                JSONObject body = new JSONObject(response.body());
                int status = body.getInt("status");
                if (onlyZeroFails ? status == 0 : status != 1) {
                    callback.onError(body.optString("msg"));
                } else {
                    answer(body, response.body());
                }
            } catch (JSONException e) {
                callback.onError("service--back--error");
            }
        }

        @Override
        public void onError(Response<String> response) {
            callback.onError(String.valueOf(response.getException()));
        }
    }
}
