/*
 * Receives either the parsed payload of a request or an error text.
 */
package ralnozo.apisdk.base.http;

public interface ApiCallback {

	/**
	 * 请求成功的回调办法
	 */
	void onApiSuccess(Object obj);

	/**
	 * 请求失败的回调方法
	 */
	void onApiError(String message);
}
