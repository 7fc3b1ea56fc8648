/*
 * Hosts a web page for sending a demand and lets that page upload a local file through the app.
 * initData checks storage permission, configures the WebView, loads the page with the cached token
 * and exposes this activity to JavaScript as "mobile". When the page calls getApiFile and the
 * permission flag is set, a system file picker opens; onActivityResult uploads the chosen file
 * and, on success, hands its name, ext and uri back to the page by calling resultOfApi on the UI
 * thread. Link navigation is intercepted so that only one home address leads anywhere.
 */
package com.melmenia.lykj_button.ui.activity.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.util.FileUtil;
import com.melmenia.lykj_button.ui.MainActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallbackFiles;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {
	WebView webView;
	private Handler mHandler = new Handler();

	@Override
	public int initLayoutId() {
		return R.layout.activity_web;
	}

	@Override
	public void initView() {
		initHeaderBack(R.string.sendDemand, 0);
		webView = (WebView) getView(R.id.web_view);
	}

	@Override
	public void initData() {
		testPermission();

		webView.getSettings().setDomStorageEnabled(true);
		// Local file URLs stay blocked in the page; files reach the server only through the native
		// upload below.
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);

		webView.loadUrl("http://backend.example/index.php/api/demand/create?token="
				+ ACache.get(this).getAsString("token"));

		webView.setWebViewClient(new WebViewClient() {
			// Returning true for every URL means the WebView never navigates on its own; only a
			// URL containing the home address acts, restarting MainActivity with flag "home"
			// through startActClear.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Debug.e("url=" + url);
				if (url.contains("http://portal.example/index.php/api/index")) {

					Intent intent=new Intent();
					intent.putExtra("flag", "home");
					startActClear(intent, MainActivity.class);
				}
				return true;
			}
		});

		// Only methods marked @JavascriptInterface, here getApiFile, can be called from the page
		// as mobile.getApiFile().
		webView.addJavascriptInterface(this, "mobile"); // 这个"mobile"标识符一定要与h5中的一样

		webView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void requestData() {

	}

	@Override
	public void updateUI() {

	}

	@Override
	public void onViewClick(View v) {

	}

	// 文件上传 H5到app的交互
	@JavascriptInterface
	public void getApiFile() {
		Debug.e("-----------111111111----------");
		// flag is set by testPermission or onRequestPermissionsResult; while it is false the call
		// does nothing and the page gets no reply.
		if (flag) { // 访问手机存储区域的权限
			Debug.e("-----------getApiFile----------");
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			// Any MIME type is accepted.
			intent.setType("*/*");// 设置类型，我这里是任意类型，任意后缀的可以这样写。
			this.startActivityForResult(intent, FILE_SELECT_CODE);
		}
	}

	public static final int FILE_SELECT_CODE = 1;

	/**
	 * These fields carry the last upload's values from the network callback to the Runnable posted
	 * to mHandler.
	 */
	private String name = "";
	private String ext = "";
	private String uri = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is tested; the request code is not compared with FILE_SELECT_CODE.
		if (resultCode == RESULT_OK) {
			Uri mUri = data.getData();

			Debug.e("---------mUri--------=" + mUri.toString());
			Debug.e("---------path--------=" + FileUtil.getPath(this, mUri));

			// FileUtil turns the picked content URI into a filesystem path, so the upload works
			// from a real file.
			File file = new File(FileUtil.getPath(this, mUri));
			ApiHttp apiHttp = new ApiHttp();
			apiHttp.put("token",
					ACache.get(context).getAsString("token"));
			// 上传文件
			apiHttp.PostFiles(
					"http://backend.example/index.php/api/file/upload-temp", file.getAbsolutePath(),
					new ApiCallbackFiles() {
						@Override
						public void onApiSuccess(Object resultData) {
							Debug.e("上传成功！！");
							if (resultData != null) {
								String json = (String) resultData;

								Debug.e(json);
								// 获取返回的文件信息

								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(json);
									// optString yields an empty string for a missing key, so the
									// page still receives three arguments.
									name = jsonObject.optString("name");
									ext = jsonObject.optString("ext");
									uri = jsonObject.optString("uri");
								} catch (JSONException e) {
									e.printStackTrace();
									// A response that is not JSON ends here and the page is never
									// told.
									return;
								}
								// mHandler was created with the activity on the main thread, so
								// the Runnable runs where WebView calls are allowed.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Debug.e("msg----->走到这了！！");
										// 参数以 JS 字符串字面量形式传入
										webView.loadUrl("javascript:resultOfApi("
												+ JSONObject.quote(name)
												+ ","
												+ JSONObject.quote(ext)
												+ ","
												+ JSONObject.quote(uri) + ")");
									}
								});
							}
						}

						@Override
						public void onApiError(String errors) {
							// Only this exact server message counts as an upload failure; every
							// other error is shown as a connection failure.
							if (errors.equals("图片上传失败")) {
								MyToast.show(context, "上传失败!");
							} else {
								MyToast.show(context, "服务器连接失败!");
							}
						}
					});

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 权限
	/** 存储权限请求码 **/
	private static final int REQUEST_EXTERNAL_STORAGE = 102;
	/** 是否由相应的访问数据的权限 **/
	private boolean flag;

	/**
	 * Read and write are requested together under REQUEST_EXTERNAL_STORAGE.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private void testPermission() {
		// Only the write permission is checked to decide whether to ask.
		int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
			Debug.e("没有权限");
			// This is true after an earlier denial; the toast explains the need, then both
			// branches request the same permissions.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Debug.e("没有权限,用户上次已经拒绝该权限，解释为什么需要这个权限");
				MyToast.show(this, "需要权限才能读写");
				ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
						REQUEST_EXTERNAL_STORAGE);
			} else {
				ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
						REQUEST_EXTERNAL_STORAGE);
				Debug.e("---------申请权限---------");
			}
		} else {
			flag = true;
			Debug.e("---------有权限---------");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_EXTERNAL_STORAGE) {
			// Only the first result, for READ_EXTERNAL_STORAGE, decides the flag.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				flag = true;
				Debug.e("---------onRequestPermissionsResult---------");
			} else {
				MyToast.show(this, "权限被拒绝");
			}
		}
	}
}
