/*
 * Wraps the OkHttpUtils builders in helpers for GET, form POST, file upload, raw JSON POST, and
 * PUT and DELETE with JSON bodies, and parses reply text into result objects. Most helpers attach
 * the shared header map, which subclasses fill before a request; Get with a BitmapCallback and
 * PostFile send no headers. Most parsers read a status field, treat 1 as success and then take a
 * payload from returnData, data or result; otherwise they store error text from errors or msg. The
 * parsers catch JSONException instead of throwing, and most of them record "000" as the error.
 */
package ralnozo.apisdk.base.http;

import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;

public abstract class ApiRequest {

	public OkHttpClient client = new OkHttpClient();
	public Request request;
	/**
	 * Media type given to the JSON request bodies built by RESTful_Put and RESTful_Delete.
	 */
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	public static final MediaType XML = MediaType.parse("application/xml; charset=utf-8");
	/**
	 * Headers shared by every helper that calls headers(header); ApiHttp fills this map before a
	 * request and clears it in its callbacks.
	 */
	public HashMap<String, String> header = new HashMap<>();

	public String UserToken;
	public String AppName;
	public String SecureKey;

	/**
	 * Sends neither headers nor params; only the URL is requested.
	 */
	public void Get(String url, BitmapCallback callback) {
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.execute(callback);
	}

	/**
	 * Attaches the shared headers but no params.
	 */
	public void Get(String url, StringCallback callback) {
		OkHttpUtils
				.get()
				.url(url)
				.headers(header)
				.build()
				.execute(callback);
	}

	/**
	 * The map entries are added as parameters of the GET request, alongside the shared headers.
	 */
	public void Get(String url, HashMap<String, String> paramsHashMap, StringCallback callback) {
		OkHttpUtils
				.get()
				.url(url)
				.headers(header)
				.params(paramsHashMap)
				.build()
				.execute(callback);
	}

	/**
	 * POST请求，参数以表单方式发送
	 */
	public void Post(String url, HashMap<String, String> paramsHashMap, StringCallback callback) {
		OkHttpUtils
				.post()
				.url(url)
				.headers(header)
				.params(paramsHashMap)
				.build()
				.execute(callback);
	}

	public void PostFile(String url, File file, StringCallback callback) {

		// The file goes in a multipart field named file, with its absolute path as the file name;
		// no headers or params are attached.
		OkHttpUtils.post()
				.addFile("file", file.getAbsolutePath(), file)
				.url(url)
				.build()
				.execute(callback);
	}

	public void uploadFile(String url, File file, HashMap<String, String> paramsHashMap, Callback callback) {
		// Unlike PostFile, this sends an empty file name and also attaches the shared headers and
		// the given params.
		OkHttpUtils.post()
				.addFile("file", "", file)
				.url(url)
				.headers(header)
				.params(paramsHashMap)
				.build()
				.execute(callback);
	}

	public void PostJson(String url, String json, StringCallback callback) {
		// The json string is sent as the body exactly as given; it is not checked here.
		OkHttpUtils
				.postString()
				.url(url)
				.headers(header)
				.content(json)
				.build()
				.execute(callback);
	}

	//RESTful_Post
	public void RESTful_Post(String url, HashMap<String, String> paramsHashMap, StringCallback callback) {
		// The body is the map as JSON text, for example {"a":"1","b":"2"}.
		OkHttpUtils
				.postString()
				.url(url)
				.headers(header)
				.content(new JSONObject(paramsHashMap).toString())
				.build()
				.execute(callback);
	}

	/**
	 * RESTful_Put
	 *
	 * @param url
	 * @param condition
	 * @param paramsHashMap
	 * @param callback
	 */
	public void RESTful_Put(String url, HashMap<String, String> condition, HashMap<String, String> paramsHashMap, StringCallback callback) {

		// The body is the map as JSON text, sent with the JSON media type.
		OkHttpUtils
				.put()
				.requestBody(RequestBody.create(JSON, new JSONObject(paramsHashMap).toString()))
				.url(url)
				.headers(header)
				.build()
				.execute(callback);
	}

	/**
	 * RESTful_Delete
	 *
	 * @param url
	 * @param paramsHashMap
	 * @param callback
	 */
	public void RESTful_Delete(String url, HashMap<String, String> paramsHashMap, StringCallback callback) {

		// The map is sent as a JSON body, as in RESTful_Put, but with the DELETE method.
		OkHttpUtils
				.delete()
				.requestBody(RequestBody.create(JSON, new JSONObject(paramsHashMap).toString()))
				.url(url)
				.headers(header)
				.build()
				.execute(callback);
	}

	/**
	 * status is read only when present. With status 1, returnData is taken as a string, or an
	 * empty string when it is absent; any other status requires an errors field. A missing errors
	 * key or invalid JSON leaves the message "000".
	 */
	public ApiResultData getResultData(String responseString) {
		ApiResultData result = new ApiResultData();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseString);
			if (jsonObject.has("status")) {
				result.setStatus(jsonObject.getInt("status"));
			}

			if (result.getStatus() == 1) {
				String data = "";
				if (jsonObject.has("returnData")) {
					data = jsonObject.getString("returnData");
				}
				result.setReturnData(data);
			} else {
				result.setMessage(jsonObject.getString("errors"));
			}
		} catch (JSONException e) {
			result.setMessage("000");
		}
		return result;
	}


	public ApiRequestResult ResultToRet(String responseString) {
		ApiRequestResult result = new ApiRequestResult();
		result.setJsonString(responseString);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseString);
			if (jsonObject.has("status")) {
				result.setStatus(jsonObject.getInt("status"));
			}
			if (result.getStatus() == 1) {
				String data = "";
				if (jsonObject.has("returnData")) {
					// ret is read from the returnData object; when returnData or ret is absent,
					// ret is set to an empty string. A JSONException is swallowed, so the result
					// keeps only what was set before the failure and has no error text.
					jsonObject = jsonObject.getJSONObject("returnData");
					if (jsonObject.has("ret")) {
						data = jsonObject.getString("ret");
					}
				}
				result.setRet(data);
			} else {
				result.setErrors(jsonObject.getString("errors"));
			}
		} catch (JSONException e) {
		}
		return result;
	}


	/**
	 * Every key of the data object is stored with its value as a string; an absent data key gives
	 * an empty map with status 1. A non-1 status needs a msg field; without it, or on invalid
	 * JSON, errors is "000".
	 */
	public ApiRequestResult ResultToMap(String responseString) {
		ApiRequestResult result = new ApiRequestResult();
		result.setJsonString(responseString);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseString);
			if (jsonObject.has("status")) {
				result.setStatus(jsonObject.getInt("status"));
			}
			if (result.getStatus() == 1) {
				HashMap<String, String> map = new HashMap<>();
				if (jsonObject.has("data")) {
					jsonObject = jsonObject.getJSONObject("data");
					Iterator<?> it = jsonObject.keys();
					while (it.hasNext()) {
						String key = it.next().toString();
						String val = jsonObject.getString(key);
						Debug.e("info", key + "--->" + val);
						map.put(key, val);
					}
				}
				result.setMapObject(map);
			} else {
				result.setErrors(jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			result.setErrors("000");
		}
		return result;
	}


	/**
	 * optString returns an empty string instead of throwing for a missing value, and status is not
	 * examined, so every top-level key ends up in the map.
	 */
	public ApiRequestResult Result2Map(String responseString) {
		ApiRequestResult result = new ApiRequestResult();
		result.setJsonString(responseString);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseString);
			HashMap<String, String> map = new HashMap<>();
			Iterator<?> it = jsonObject.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				String val = jsonObject.optString(key);
				map.put(key, val);
			}
			result.setMapObject(map);
		} catch (JSONException e) {
			result.setErrors("000");
		}
		return result;
	}


	public ApiRequestResult ResultToListMap(String responseString) {
		ApiRequestResult result = new ApiRequestResult();
		result.setJsonString(responseString);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseString);
			if (jsonObject.has("status")) {
				result.setStatus(jsonObject.getInt("status"));
			}
			if (result.getStatus() == 1) {
				// data must be an array of objects; for data [{"id":"a"},{"id":"b"}] the list
				// holds two maps, each with one id entry.
				JSONArray array = jsonObject.getJSONArray("data");
				List<HashMap<String, String>> listMap = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					jsonObject = array.getJSONObject(i);
					HashMap<String, String> map = new HashMap<>();
					Iterator<?> it = jsonObject.keys();
					while (it.hasNext()) {
						String key = it.next().toString();
						String val = jsonObject.getString(key);
						map.put(key, val);
					}
					listMap.add(map);
				}
				result.setListMapObject(listMap);
			} else {
				result.setErrors(jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			result.setErrors("000");
		}
		return result;
	}


	public ApiRequestResult ResultToListMapObject(String responseString) {
		ApiRequestResult result = new ApiRequestResult();
		result.setJsonString(responseString);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseString);
			if (jsonObject.has("status")) {
				result.setStatus(jsonObject.getInt("status"));
			}
			if (result.getStatus() == 1) {
				// Reads the result array, not data, and keeps each value as its raw JSON type,
				// such as a nested JSONObject or JSONArray; on failure the errors field, not msg,
				// supplies the text.
				JSONArray array = jsonObject.getJSONArray("result");
				List<HashMap<String, Object>> listMap = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					jsonObject = array.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<>();
					Iterator<?> it = jsonObject.keys();
					Object data = new Object();
					while (it.hasNext()) {
						String key = it.next().toString();
						Object val_obj = jsonObject.get(key);
						map.put(key, val_obj);
					}
					listMap.add(map);
				}
				result.setListMapObjectData(listMap);
			} else {
				result.setErrors(jsonObject.getString("errors"));
			}
		} catch (JSONException e) {
			result.setErrors("000");
		}
		return result;
	}


	/**
	 * Builds a failed result with status 0 and the given text as errors, null included.
	 */
	public ApiRequestResult ResultError(String errorResponse) {
		ApiRequestResult result = new ApiRequestResult();
		result.setStatus(0);
		if (errorResponse != null) {
			errorResponse = new String(errorResponse);
		}
		result.setErrors(errorResponse);
		return result;
	}

	public ArrayList<HashMap<String, String>> JSONArraytoArrayList(Object object) {
		JSONObject jsonObject = new JSONObject();
		// object must be a JSONArray, or the cast throws a ClassCastException that is not caught
		// here. A JSONException, for example an element that is not an object, stops the loop and
		// returns the maps built so far, each value turned to text with toString.
		JSONArray jsonArray = (JSONArray) object;
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				//循环取每一项json对象
				jsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				Iterator<?> it = jsonObject.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					String val = jsonObject.get(key).toString();
					map.put(key, val);
				}
				arrayList.add(map);
			}

		} catch (JSONException e) {
		}
		return arrayList;
	}

	/**
	 * Logs each stage of a request; responses with id 100 or 101 log an extra label, and other ids
	 * log only the response text.
	 */
	public class MyStringCallback extends StringCallback {
		@Override
		public void onBefore(Request request, int id) {
			Debug.e("loading...");
		}

		@Override
		public void onAfter(int id) {
			Debug.e("Sample-okHttp");
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			Debug.e("onError:" + e.getMessage());
		}

		@Override
		public void onResponse(String response, int id) {
			Debug.e("onResponse:" + response);
			switch (id) {
				case 100:
					Debug.e("http");
					break;
				case 101:
					Debug.e("https");
					break;
			}
		}

		@Override
		public void inProgress(float progress, long total, int id) {
			Debug.e("inProgress:" + progress);
		}
	}

	public void debugApi(String stringVal) {
		// Writes to the Android log at debug level under the tag TAG_SDK.
		Log.d("TAG_SDK", stringVal);
	}
}
