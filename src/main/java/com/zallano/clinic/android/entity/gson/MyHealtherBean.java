/*
 * Plain data holder for one service record returned by a network request, covering a user, a
 * clinic, a topic, its content and an end time. Each field has a setter and a getter that copy the
 * value in or out with no checks.
 */
package com.zallano.clinic.android.entity.gson;

/**
 *   网络数据请求返回的自身对应服务信息
 */
public class MyHealtherBean {

	/**
	 * piv : 10 user_id : 25 user_name : 张三 thumbnail_image_url : name :
	 * 门诊xx clinic_id : 1 t_theme : 主题 t_content : 内容 t_endtime : month :
	 * supply :
	 */

	private int piv;
	/**
	 * Int fields default to 0 when never set, so 0 cannot be told apart from a missing value.
	 */
	private int user_id;
	private String user_name;
	/**
	 * String fields are null until set, and the getters then return null.
	 */
	private String thumbnail_image_url;
	private String name;
	private int clinic_id;
	private String t_theme;
	private String t_content;
	/**
	 * End time and month are kept as raw strings; nothing in this class parses them.
	 */
	private String t_endtime;
	private String month;
	private int supply;

	public void setPiv(int piv) {
		this.piv = piv;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setThumbnail_image_url(String thumbnail_image_url) {
		this.thumbnail_image_url = thumbnail_image_url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setClinic_id(int clinic_id) {
		this.clinic_id = clinic_id;
	}

	public void setT_theme(String t_theme) {
		this.t_theme = t_theme;
	}

	public void setT_content(String t_content) {
		this.t_content = t_content;
	}

	public void setT_endtime(String t_endtime) {
		this.t_endtime = t_endtime;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setSupply(int supply) {
		this.supply = supply;
	}

	public int getPiv() {
		return piv;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getThumbnail_image_url() {
		return thumbnail_image_url;
	}

	public String getName() {
		return name;
	}

	public int getClinic_id() {
		return clinic_id;
	}

	public String getT_theme() {
		return t_theme;
	}

	public String getT_content() {
		return t_content;
	}

	public String getT_endtime() {
		return t_endtime;
	}

	public String getMonth() {
		return month;
	}

	public int getSupply() {
		return supply;
	}
}
