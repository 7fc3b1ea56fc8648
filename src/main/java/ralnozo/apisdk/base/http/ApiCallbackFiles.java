/*
 * Receives either the raw reply of a file upload or an error text.
 */
package ralnozo.apisdk.base.http;

public interface ApiCallbackFiles {

	/**
	 * 文件请求成功的回调办法
	 */
	void onApiSuccess(Object obj);

	/**
	 * 文件请求失败的回调方法
	 */
	void onApiError(String message);
}
