/*
 * Holds one response made of a message, a link, a numeric status and a list of message entries.
 * Each entry names a sender and a receiver by id and name, with a separate status for each side.
 * Accessors pass values through unchanged, and the list is shared by reference with whoever sets
 * or reads it. Entries are a non-static inner class, created through an outer NewsBean instance.
 */
package com.melmenia.lykj_button.ben;

import java.util.List;

public class NewsBean {

	private String msg;
	private String url;
	private int status;

	/**
	 * Null until setData is called. An empty list and an unset one are distinct, so callers must
	 * check for null before iterating.
	 */
	private List<DataEntity> data;

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public List<DataEntity> getData() {
		return data;
	}

	public String getUrl() {
		return url;
	}

	public int getStatus() {
		return status;
	}

	public class DataEntity {
		/**
		 * The sender and the receiver each carry an id, a name and a status, stored in separate
		 * from_* and to_* fields that nothing here ties together.
		 */
		private int from_id;
		private String to_name;
		/**
		 * resource_type is a String while resource_id is an int; both pass through unchanged, and
		 * neither is checked against the other.
		 */
		private String resource_type;
		private int to_id;
		private String created_at;
		private String title;
		private String from_name;
		private int type;
		private String content;
		/**
		 * to_status and from_status are independent ints, 0 when unset, so changing one side's
		 * status leaves the other as it was.
		 */
		private int to_status;
		private String updated_at;
		private int resource_id;
		private int from_status;
		/**
		 * Entry id, 0 when never set, so an unset entry cannot be told apart from one whose id is
		 * 0.
		 */
		private int id;

		public void setFrom_id(int from_id) {
			this.from_id = from_id;
		}

		public void setTo_name(String to_name) {
			this.to_name = to_name;
		}

		public void setResource_type(String resource_type) {
			this.resource_type = resource_type;
		}

		public void setTo_id(int to_id) {
			this.to_id = to_id;
		}

		public void setCreated_at(String created_at) {
			this.created_at = created_at;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setFrom_name(String from_name) {
			this.from_name = from_name;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setTo_status(int to_status) {
			this.to_status = to_status;
		}

		public void setUpdated_at(String updated_at) {
			this.updated_at = updated_at;
		}

		public void setResource_id(int resource_id) {
			this.resource_id = resource_id;
		}

		public void setFrom_status(int from_status) {
			this.from_status = from_status;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getFrom_id() {
			return from_id;
		}

		public String getTo_name() {
			return to_name;
		}

		public String getResource_type() {
			return resource_type;
		}

		public int getTo_id() {
			return to_id;
		}

		public String getCreated_at() {
			return created_at;
		}

		public String getTitle() {
			return title;
		}

		public String getFrom_name() {
			return from_name;
		}

		public int getType() {
			return type;
		}

		public String getContent() {
			return content;
		}

		public int getTo_status() {
			return to_status;
		}

		public String getUpdated_at() {
			return updated_at;
		}

		public int getResource_id() {
			return resource_id;
		}

		public int getFrom_status() {
			return from_status;
		}

		public int getId() {
			return id;
		}
	}
}
