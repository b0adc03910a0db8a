/*
 * Carries the details shown when confirming an order: a user, the service type and name, start and
 * end times, hospital, clinic name, address and phone, an auth string, and ids for recollection,
 * duty and clinic. Every field is a bare value with a getter and setter and no validation.
 * toString writes all seventeen fields in declaration order for logging.
 */
package com.zallano.clinic.android.entity.gson;

public class OrderConfirmDetail {
	private int user_id;
	/**
	 * Ints such as type and the ids default to 0 if never set, so 0 also stands for an absent
	 * value.
	 */
	private int type;
	private String order_key;
	private String serviceName;
	/**
	 * Start and end times stay as strings; no parsing or ordering check is done between them.
	 */
	private String start_time;
	private String end_time;
	private String user_name;
	private String thumbnail_image_url;
	private String source_image_url;
	private String hospital;
	private int recollection_id;
	private int duty_id;
	private String clinic_name;
	private String clinic_address;
	private String clinic_phone;
	private String auth;
	private int clinic_id;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOrder_key() {
		return order_key;
	}

	public void setOrder_key(String order_key) {
		this.order_key = order_key;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getThumbnail_image_url() {
		return thumbnail_image_url;
	}

	public void setThumbnail_image_url(String thumbnail_image_url) {
		this.thumbnail_image_url = thumbnail_image_url;
	}

	public String getSource_image_url() {
		return source_image_url;
	}

	public void setSource_image_url(String source_image_url) {
		this.source_image_url = source_image_url;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public int getRecollection_id() {
		return recollection_id;
	}

	public void setRecollection_id(int recollection_id) {
		this.recollection_id = recollection_id;
	}

	public int getDuty_id() {
		return duty_id;
	}

	public void setDuty_id(int duty_id) {
		this.duty_id = duty_id;
	}

	public String getClinic_name() {
		return clinic_name;
	}

	public void setClinic_name(String clinic_name) {
		this.clinic_name = clinic_name;
	}

	public String getClinic_address() {
		return clinic_address;
	}

	public void setClinic_address(String clinic_address) {
		this.clinic_address = clinic_address;
	}

	public String getClinic_phone() {
		return clinic_phone;
	}

	public void setClinic_phone(String clinic_phone) {
		this.clinic_phone = clinic_phone;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public int getClinic_id() {
		return clinic_id;
	}

	public void setClinic_id(int clinic_id) {
		this.clinic_id = clinic_id;
	}

	@Override
	public String toString() {
		return "OrderConfirmDetail{" +
				"user_id=" + user_id +
				", type=" + type +
				", order_key='" + order_key + '\'' +
				", serviceName='" + serviceName + '\'' +
				", start_time='" + start_time + '\'' +
				", end_time='" + end_time + '\'' +
				", user_name='" + user_name + '\'' +
				", thumbnail_image_url='" + thumbnail_image_url + '\'' +
				", source_image_url='" + source_image_url + '\'' +
				", hospital='" + hospital + '\'' +
				", recollection_id=" + recollection_id +
				", duty_id=" + duty_id +
				", clinic_name='" + clinic_name + '\'' +
				", clinic_address='" + clinic_address + '\'' +
				", clinic_phone='" + clinic_phone + '\'' +
				", auth='" + auth + '\'' +
				", clinic_id=" + clinic_id +
				'}';
	}
}
