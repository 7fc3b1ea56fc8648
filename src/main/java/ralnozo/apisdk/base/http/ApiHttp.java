/*
 * Collects form parameters, headers and URL query pairs in instance maps, sends them through the
 * inherited Get, Post and PostFile helpers, and turns each reply into a call on the caller's
 * callback. Callers fill the maps with put, putHeader and putUrl before calling one request
 * method. Each request method stores its callback in a field that the response handler reads
 * later. When a response or error arrives, params and header are cleared, and addUrl too in
 * getByString, so values do not carry over to the next request. Status 1 in a reply means success
 * and leads to onApiSuccess.
 */
package ralnozo.apisdk.base.http;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;

public class ApiHttp extends ApiRequest {
    /**
     * Holds the parsed reply of the latest map or list request; it is replaced whenever such a
     * response arrives, so it reflects whichever request answered last.
     */
    public ApiRequestResult result;
    private ApiCallback apiCallback;
    private ApiCallbackFiles apiCallbackFiles;
    /**
     * Form or query parameters for the next request; filled by put and emptied by every response
     * and error handler in this class.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Query pairs that only getByString appends to the URL; only that method's handlers clear
     * them.
     */
    private HashMap<String, String> addUrl = new HashMap<>();
    private Gson gson;



    /**
     * 添加参数
     *
     * @param key
     * @param val
     */
    public void put(String key, String val) {
        // A repeated key overwrites the earlier value, so the last value put for a key is the one
        // sent.
        params.put(key, val);
    }

    /**
     * 添加header
     *
     * @param key
     * @param val
     */
    public void putHeader(String key, String val) {
        // Writes into the inherited header map, which the Get, Post and PostJson helpers attach to
        // the request.
        header.put(key, val);
    }


    /**
     * 添加URL地址参数
     *
     * @param key
     * @param val
     */
    public void putUrl(String key, String val) {
        addUrl.put(key, val);
    }


    /**
     * post请求，参数哈希表，返回Map
     *
     * @param url
     * @param cb
     */
    public void PostByMap(String url, ApiCallback cb) {
        // The callback sits in a shared field that is read when the answer arrives; a second
        // request started on this instance before then replaces it, so both answers reach the
        // second callback.
        this.apiCallback = cb;
        Debug.e(params.toString());
        Post(url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both branches clear the maps, so a failed request leaves no parameters or
                // headers behind for the next call.
                params.clear();
                header.clear();
                apiCallback.onApiError("0000---->" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                params.clear();
                header.clear();
                // ResultToMap reads status and the data object; status 1 passes the data map on,
                // any other status passes the msg text, and a reply that cannot be parsed leaves
                // the errors text "000".
                result = ResultToMap(response);
                if (result.getStatus() == 1) {
                    apiCallback.onApiSuccess(result.getMapObject());
                } else {
                    apiCallback.onApiError(result.getErrors());
                }
            }
        });
    }

    /**
     * post请求，参数哈希表，返回List
     *
     * @param url
     * @param cb
     */
    public void PostByList(String url, ApiCallback cb) {
        this.apiCallback = cb;
        Post(url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                params.clear();
                header.clear();
                apiCallback.onApiError("0000");
            }

            @Override
            public void onResponse(String response, int id) {
                Debug.e(response + "-0000000000");
                params.clear();
                header.clear();
                // ResultToListMap turns each element of the data array into one string map, so the
                // success callback receives a list of maps.
                result = ResultToListMap(response);
                if (result.getStatus() == 1) {
                    apiCallback.onApiSuccess(result.getListMapObject());
                } else {
                    apiCallback.onApiError(result.getErrors());
                }
            }
        });
    }

    /**
     * 上传图片,参数哈希表
     * 参数JSON中的 "name" 被 date 列表的JSON替换，作为 file 字段发送
     *
     * @param url
     * @param date
     * @param cb
     */
    public void PostByMapBitmap(String url, List<String> date, ApiCallback cb) {
        this.apiCallback = cb;
        // Gson serializes the params map to JSON text, for example {name=a} becomes {"name":"a"}.
        gson = new Gson();
        HashMap<String, String> hashMap = new HashMap<>();
        String json = gson.toJson(params);
        // Every occurrence of the quoted text "name" in that JSON, key or value, is replaced by
        // date as a JSON array; with date [x, y] the text {"name":"a"} becomes {["x","y"]:"a"}.
        json = json.replace("\"name\"", gson.toJson(date));
        hashMap.put("file", json);
        Debug.e(json);
        // Only the single form field named file is posted; the entries in params are not sent as
        // separate fields, although the handlers still clear them.
        Post(url, hashMap, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                params.clear();
                header.clear();
                apiCallback.onApiError("0");
            }

            @Override
            public void onResponse(String response, int id) {
                params.clear();
                header.clear();
                result = ResultToMap(response);
                if (result.getStatus() == 1) {
                    apiCallback.onApiSuccess(result.getMapObject());
                } else {
                    apiCallback.onApiError(result.getErrors());
                }
            }
        });
    }

    /**
     * post请求，参数哈希表，返回原始字符串
     *
     * @param url
     * @param cb
     */
    public void PostByString(String url, ApiCallback cb) {
        this.apiCallback = cb;
        Post(url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                params.clear();
                header.clear();
                apiCallback.onApiError("0000--->" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                params.clear();
                header.clear();
                Debug.e("----response-----" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("msg");
                    // Only status 0 counts as failure here, so a status of 2 reaches onApiSuccess
                    // with the raw text, whereas GetByString treats 2 as failure. msg is read
                    // before the check, so a reply that lacks status or msg reports
                    // "service--back--error" whatever its status.
                    if (status == 0) {
                        apiCallback.onApiError(message);
                    } else {
                        apiCallback.onApiSuccess(response);
                    }
                } catch (JSONException e) {
                    apiCallback.onApiError("service--back--error");
                }
            }
        });
    }

    /**
     * post请求，上传文件
     *
     * @param url
     * @param path 上传的文件路径
     * @param cb
     */
    public void PostFiles(String url, String path, ApiCallbackFiles cb) {
        this.apiCallbackFiles = cb;
        // The existence check runs before any request is made, so with a missing file onApiError
        // is called synchronously inside this method.
        File file = new File(path);
        // A missing file is logged, the maps are cleared and the error callback is called.
        if (!file.exists()) {
            Debug.e("文件不存在，请修改文件路径");
            params.clear();
            header.clear();
            apiCallbackFiles.onApiError("文件不存在，请修改文件路径");
        } else {

            // PostFile sends only the file, with no headers or params, so values added with put or
            // putHeader are not sent here but are still cleared afterwards.
            PostFile(url, file, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    params.clear();
                    header.clear();
                    apiCallbackFiles.onApiError("图片上传失败！");
                }

                @Override
                public void onResponse(String s, int i) {
                    params.clear();
                    header.clear();
                    // The raw response text is passed on with no status check.
                    apiCallbackFiles.onApiSuccess(s);
                }
            });
        }
    }

    /**
     * GET请求，参数哈希表，整个响应转换成Map
     *
     * @param url
     * @param cb
     */
    public void GetByHashMap(String url, ApiCallback cb) {
        this.apiCallback = cb;
        Get(url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                params.clear();
                header.clear();
                apiCallback.onApiError("0");
            }

            @Override
            public void onResponse(String s, int i) {

                params.clear();
                header.clear();
                // Result2Map copies every top-level key without reading status, and onApiSuccess
                // is called even when the reply was not JSON; in that case the result only has its
                // errors text set to "000".
                result = Result2Map(s);
                apiCallback.onApiSuccess(result.getMapObject());
            }
        });
    }

    /**
     * GET请求，参数哈希表，返回Map
     *
     * @param url
     * @param cb
     */
    public void GetByMap(String url, ApiCallback cb) {
        this.apiCallback = cb;
        Get(url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                params.clear();
                header.clear();
                // This handler passes the exception's own text, while several other handlers pass
                // fixed text.
                apiCallback.onApiError(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                params.clear();
                header.clear();
                result = ResultToMap(response);
                if (result.getStatus() == 1) {
                    apiCallback.onApiSuccess(result.getMapObject());
                } else {
                    apiCallback.onApiError(result.getErrors());
                }
            }
        });
    }

    /**
     * GET请求，参数哈希表，返回List
     *
     * @param url
     * @param cb
     */
    public void GetByList(String url, ApiCallback cb) {
        this.apiCallback = cb;
        Get(url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                params.clear();
                header.clear();
                apiCallback.onApiError("0000");
            }

            @Override
            public void onResponse(String response, int id) {
                params.clear();
                header.clear();
                result = ResultToListMap(response);
                if (result.getStatus() == 1) {
                    apiCallback.onApiSuccess(result.getListMapObject());
                } else {
                    apiCallback.onApiError(result.getErrors());
                }
            }
        });
    }

    /**
     * GET请求，参数哈希表，返回原始字符串
     *
     * @param url
     * @param cb
     */
    public void GetByString(String url, ApiCallback cb) {
        this.apiCallback = cb;
        Get(url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                params.clear();
                header.clear();
                apiCallback.onApiError("0000------>>" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                params.clear();
                header.clear();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    //status
                    final int status = jsonObject.getInt("status");
                    //message
                    String message = jsonObject.getString("msg");
                    // Status 1 is the only success value here; any other value passes msg to
                    // onApiError.
                    if (status == 1) {
                        apiCallback.onApiSuccess(response);
                    } else {
                        apiCallback.onApiError(message);
                    }
                } catch (JSONException e) {
                    apiCallback.onApiError("service--back--error");
                }
            }
        });

    }

    /**
     * GET请求，URL参数拼接到地址后，返回原始字符串
     *
     * @param url
     * @param cb
     */
    public void getByString(String url, ApiCallback cb) {
        this.apiCallback = cb;
        for (Map.Entry<String, String> entry : addUrl.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();
            // Each pair is appended as k=v& directly after url, so url must already end with ? or
            // &; HashMap iteration decides the order of the pairs.
            url = url + k + "=" + v + "&";
        }
        // Drops the trailing &: the url base? with {a=1} becomes base?a=1& and then base?a=1. With
        // addUrl empty nothing was appended, so the last character of url itself is removed.
        url = url.substring(0, url.length() - 1);
        // params are passed to Get as well, in addition to the pairs already in the URL.
        Get(url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                params.clear();
                header.clear();
                // Only this method clears addUrl, in both handlers; the other request methods
                // leave it untouched.
                addUrl.clear();
                apiCallback.onApiError("0000------>>" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                params.clear();
                header.clear();
                addUrl.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    //status
                    final int status = jsonObject.getInt("status");
                    //message
                    String message = jsonObject.getString("msg");
                    if (status == 1) {
                        apiCallback.onApiSuccess(response);
                    } else {
                        apiCallback.onApiError(message);
                    }
                } catch (JSONException e) {
                    apiCallback.onApiError("service--back--error");
                }
            }
        });

    }
}
