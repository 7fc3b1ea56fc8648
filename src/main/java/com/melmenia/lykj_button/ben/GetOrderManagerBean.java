/*
 * Holds one response made of a message, a link, a numeric status and a list of order entries. Each
 * entry is a flat record of ids, flags, timestamps kept as text and amounts kept as text. Every
 * setter stores its argument unchanged and every getter returns the stored field, so no value is
 * checked, parsed or copied on the way in or out. Entries are a non-static inner class, so each
 * one must be created through an enclosing GetOrderManagerBean instance.
 */
package com.melmenia.lykj_button.ben;

import java.util.List;

public class GetOrderManagerBean {

	private String msg;
	private String url;
	/**
	 * Response-level status, separate from the status and state fields that each entry carries; an
	 * unset value reads as 0.
	 */
	private int status;

	/**
	 * Null until setData is called. The getter hands back this same list, so adding to or removing
	 * from it changes what this bean holds.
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

	/**
	 * As an inner class, an entry can only be built with an outer instance, as in outer.new
	 * DataEntity(). It keeps a hidden reference to that outer bean but reads none of its fields.
	 */
	public class DataEntity {
		private String order_no;
		private int publisher_id;
		/**
		 * Every *_at field here is a plain String with no date parsing, so ordering or comparing
		 * them is left to the caller, and any that is never set stays null.
		 */
		private String end_at;
		private String refund_apply_at;
		private String pay_at;
		private String created_at;
		private String title;
		private String start_at;
		/**
		 * type, state and status are three independent ints with no value range enforced, and each
		 * defaults to 0 when never set.
		 */
		private int type;
		private String content;
		private int service_user_id;
		private String service_at;
		private String accept_at;
		private int image_num;
		/**
		 * Boolean flags default to false when unset, so a missing value and an explicit false
		 * cannot be told apart here.
		 */
		private boolean is_demand;
		/**
		 * Amount kept as text, so any arithmetic needs a parse by the caller. A null or
		 * non-numeric value makes that parse throw; for instance, Double.parseDouble(null) raises
		 * NullPointerException.
		 */
		private String user_balance;
		private boolean is_service;
		private boolean demand_is_receiver;
		private String sure_at;
		private String updated_at;
		/**
		 * Same text form as user_balance. Comparing two prices as strings orders them by
		 * characters, so "9.00" sorts after "10.00".
		 */
		private String price;
		private int service_id;
		private boolean is_receiver;
		private int id;
		private int state;
		private String address;
		private boolean is_owner;
		private int demand_user_id;
		private boolean demand_is_owner;
		private String refund_sure_at;
		private int province_id;
		private int city_id;
		/**
		 * Entry-level status, distinct from the outer bean's status even though both have a getter
		 * named getStatus.
		 */
		private int status;

		public void setOrder_no(String order_no) {
			this.order_no = order_no;
		}

		public void setPublisher_id(int publisher_id) {
			this.publisher_id = publisher_id;
		}

		public void setEnd_at(String end_at) {
			this.end_at = end_at;
		}

		public void setRefund_apply_at(String refund_apply_at) {
			this.refund_apply_at = refund_apply_at;
		}

		public void setPay_at(String pay_at) {
			this.pay_at = pay_at;
		}

		public void setCreated_at(String created_at) {
			this.created_at = created_at;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setStart_at(String start_at) {
			this.start_at = start_at;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setService_user_id(int service_user_id) {
			this.service_user_id = service_user_id;
		}

		public void setService_at(String service_at) {
			this.service_at = service_at;
		}

		public void setAccept_at(String accept_at) {
			this.accept_at = accept_at;
		}

		public void setImage_num(int image_num) {
			this.image_num = image_num;
		}

		public void setIs_demand(boolean is_demand) {
			this.is_demand = is_demand;
		}

		public void setUser_balance(String user_balance) {
			this.user_balance = user_balance;
		}

		public void setIs_service(boolean is_service) {
			this.is_service = is_service;
		}

		public void setDemand_is_receiver(boolean demand_is_receiver) {
			this.demand_is_receiver = demand_is_receiver;
		}

		public void setSure_at(String sure_at) {
			this.sure_at = sure_at;
		}

		public void setUpdated_at(String updated_at) {
			this.updated_at = updated_at;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setService_id(int service_id) {
			this.service_id = service_id;
		}

		public void setIs_receiver(boolean is_receiver) {
			this.is_receiver = is_receiver;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setState(int state) {
			this.state = state;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setIs_owner(boolean is_owner) {
			this.is_owner = is_owner;
		}

		public void setDemand_user_id(int demand_user_id) {
			this.demand_user_id = demand_user_id;
		}

		public void setDemand_is_owner(boolean demand_is_owner) {
			this.demand_is_owner = demand_is_owner;
		}

		public void setRefund_sure_at(String refund_sure_at) {
			this.refund_sure_at = refund_sure_at;
		}

		public void setProvince_id(int province_id) {
			this.province_id = province_id;
		}

		public void setCity_id(int city_id) {
			this.city_id = city_id;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getOrder_no() {
			return order_no;
		}

		public int getPublisher_id() {
			return publisher_id;
		}

		public String getEnd_at() {
			return end_at;
		}

		public String getRefund_apply_at() {
			return refund_apply_at;
		}

		public String getPay_at() {
			return pay_at;
		}

		public String getCreated_at() {
			return created_at;
		}

		public String getTitle() {
			return title;
		}

		public String getStart_at() {
			return start_at;
		}

		public int getType() {
			return type;
		}

		public String getContent() {
			return content;
		}

		public int getService_user_id() {
			return service_user_id;
		}

		public String getService_at() {
			return service_at;
		}

		public String getAccept_at() {
			return accept_at;
		}

		public int getImage_num() {
			return image_num;
		}

		/**
		 * Boolean accessors put an is prefix in front of the field name as it stands, which gives
		 * isIs_demand, isIs_service, isIs_receiver and isIs_owner.
		 */
		public boolean isIs_demand() {
			return is_demand;
		}

		public String getUser_balance() {
			return user_balance;
		}

		public boolean isIs_service() {
			return is_service;
		}

		public boolean isDemand_is_receiver() {
			return demand_is_receiver;
		}

		public String getSure_at() {
			return sure_at;
		}

		public String getUpdated_at() {
			return updated_at;
		}

		public String getPrice() {
			return price;
		}

		public int getService_id() {
			return service_id;
		}

		public boolean isIs_receiver() {
			return is_receiver;
		}

		public int getId() {
			return id;
		}

		public int getState() {
			return state;
		}

		public String getAddress() {
			return address;
		}

		public boolean isIs_owner() {
			return is_owner;
		}

		public int getDemand_user_id() {
			return demand_user_id;
		}

		public boolean isDemand_is_owner() {
			return demand_is_owner;
		}

		public String getRefund_sure_at() {
			return refund_sure_at;
		}

		public int getProvince_id() {
			return province_id;
		}

		public int getCity_id() {
			return city_id;
		}

		/**
		 * Returns this entry's own status; the outer bean's getStatus reads a different field.
		 */
		public int getStatus() {
			return status;
		}
	}
}
