/*
 * Plain data holder for a record detail: a DocEntity that groups three nested sections, and a list
 * of GovernorEntity rows. The sections are basic booking times, a named person with two image
 * URLs, and a second person with two image URLs. Each GovernorEntity row carries order, price,
 * booking-window, name and image fields in one flat object. Every class only stores and returns
 * what it is given, with no validation or parsing, so unset fields read back as null, or 0 for the
 * price.
 */
package com.zallano.clinic.android.ui.twmenu.serverrec;

import java.util.List;

public class NetRecordDetail {

	/**
	 * Null until setDoc is called, so callers reading nested sections must check each level:
	 * getDoc().getBaseInfo() can fail at either step.
	 */
	private DocEntity doc;
	/**
	 * Holds the exact list reference that setGovernor received, not a copy, so the owner of that
	 * list and this object see each other's changes.
	 */
	private List<GovernorEntity> governor;

	public DocEntity getDoc() {
	return doc;
	}

	public void setDoc(DocEntity doc) {
	this.doc = doc;
	}

	public List<GovernorEntity> getGovernor() {
	return governor;
	}

	public void setGovernor(List<GovernorEntity> governor) {
	this.governor = governor;
	}

	/**
	 * None of the three sections is created here; any of them stays null unless its setter is
	 * called.
	 */
	public static class DocEntity {
	
	private BaseInfoEntity baseInfo;
	private DocInfoEntity docInfo;
	private HealthInfoEntity healthInfo;

	public BaseInfoEntity getBaseInfo() {
	return baseInfo;
	}

	public void setBaseInfo(BaseInfoEntity baseInfo) {
	this.baseInfo = baseInfo;
	}

	public DocInfoEntity getDocInfo() {
	return docInfo;
	}

	public void setDocInfo(DocInfoEntity docInfo) {
	this.docInfo = docInfo;
	}

	public HealthInfoEntity getHealthInfo() {
	return healthInfo;
	}

	public void setHealthInfo(HealthInfoEntity healthInfo) {
	this.healthInfo = healthInfo;
	}

	/**
	 * Times are kept as raw strings; any formatting or comparison is left to whoever reads them.
	 */
	public static class BaseInfoEntity {
	
	private String order_key;
	private String bespeak_start_time;
	private String bespeak_end_time;
	private String start_time;

	public String getOrder_key() {
	return order_key;
	}

	public void setOrder_key(String order_key) {
	this.order_key = order_key;
	}

	public String getBespeak_start_time() {
	return bespeak_start_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setBespeak_start_time(String bespeak_start_time) {
	this.bespeak_start_time = bespeak_start_time;
	}

	public String getBespeak_end_time() {
	return bespeak_end_time;
	}

	public void setBespeak_end_time(String bespeak_end_time) {
	this.bespeak_end_time = bespeak_end_time;
	}
	}

	/**
	 * Shares the thumbnail/source URL pair with HealthInfoEntity, but the two are separate types,
	 * so image-handling code must deal with each one on its own.
	 */
	public static class DocInfoEntity {
	
	private String user_name;
	private String thumbnail_image_url;
	private String source_image_url;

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
	}

	public static class HealthInfoEntity {
	
	private String adviser_name;
	private String thumbnail_image_url;
	private String source_image_url;

	public String getAdviser_name() {
	return adviser_name;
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
	}
	}

	/**
	 * One flat instance per list entry, mixing order fields (key, type, price, booking window)
	 * with person fields (name and two image URLs).
	 */
	public static class GovernorEntity {
	
	private String order_key;
	private String type;
	/**
	 * A primitive int, so a price that was never set reads as 0 and cannot be told apart from a
	 * real zero price.
	 */
	private int real_price;
	private String bespeak_start_time;
	private String bespeak_end_time;
	private String user_name;
	private String thumbnail_image_url;
	private String source_image_url;

	public String getOrder_key() {
	return order_key;
	}

	public void setOrder_key(String order_key) {
	this.order_key = order_key;
	}

	public String getType() {
	return type;
	}

	public void setType(String type) {
	this.type = type;
	}

	public int getReal_price() {
	return real_price;
	}

	public void setReal_price(int real_price) {
	this.real_price = real_price;
	}

	public String getBespeak_start_time() {
	return bespeak_start_time;
	}

	public void setBespeak_start_time(String bespeak_start_time) {
	this.bespeak_start_time = bespeak_start_time;
	}

	public String getBespeak_end_time() {
	return bespeak_end_time;
	}

	public void setBespeak_end_time(String bespeak_end_time) {
	this.bespeak_end_time = bespeak_end_time;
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
	}
}
