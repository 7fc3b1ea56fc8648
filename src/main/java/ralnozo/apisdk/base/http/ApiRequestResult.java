/*
 * A plain holder for one parsed response. Each field is set by its own setter and stays null, or 0
 * for status, until then; nothing ties the fields to one another. status and errors carry the
 * outcome. mapObject, listMapObject and listMapObjectData hold the data as one map of strings, a
 * list of such maps, or a list of maps with object values.
 */
package ralnozo.apisdk.base.http;

import java.util.HashMap;
import java.util.List;

/**
 * One parsed response: its status, the raw JSON, and the data in the form the parser made of it.
 */
public class ApiRequestResult {
	private int status;
	private String jsonString;
	private String ret;
	private String errors;
	private HashMap<String, String> mapObject;
	private List<HashMap<String, String>> listMapObject;
	private List<HashMap<String, Object>> listMapObjectData;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getErrors() {
		return errors;
	}

	public void setErrors(String errors) {
		this.errors = errors;
	}

	public HashMap<String, String> getMapObject() {
		return mapObject;
	}

	public void setMapObject(HashMap<String, String> mapObject) {
		this.mapObject = mapObject;
	}

	public List<HashMap<String, String>> getListMapObject() {
		return listMapObject;
	}

	public void setListMapObject(List<HashMap<String, String>> listMapObject) {
		this.listMapObject = listMapObject;
	}

	public void setListMapObjectData(List<HashMap<String, Object>> listMapObjectData) {
		this.listMapObjectData = listMapObjectData;
	}
}
