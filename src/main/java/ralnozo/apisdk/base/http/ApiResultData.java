/*
 * A mutable holder of status, returnData and message; each stays 0 or null until set, and only
 * status can be read back here.
 */
package ralnozo.apisdk.base.http;

/**
 * The status/returnData envelope read by ApiRequest.getResultData.
 */
public class ApiResultData {
	private int status;
	private String returnData;
	private String message;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setReturnData(String returnData) {
		this.returnData = returnData;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
