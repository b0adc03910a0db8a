/*
 * Holds one unpaid order's amount, coupon, two time values, a doctor image and a service time
 * string, with plain getters and setters and a debug toString.
 */
package com.zallano.clinic.android.entity.gson;

public class NotPaidOrder {
	private float money;
	private int coupon;
	/**
	 * nowTime and endTime are stored as plain ints with no unit conversion or comparison in this
	 * class.
	 */
	private int nowTime;
	private int endTime;
	private String docImg;
	private String serviceTime;

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public int getCoupon() {
		return coupon;
	}

	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}

	public int getNowTime() {
		return nowTime;
	}

	public void setNowTime(int nowTime) {
		this.nowTime = nowTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public String getDocImg() {
		return docImg;
	}

	public void setDocImg(String docImg) {
		this.docImg = docImg;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	@Override
	public String toString() {
		return "NotPaidOrder{" +
				"money=" + money +
				", coupon=" + coupon +
				", nowTime=" + nowTime +
				", endTime=" + endTime +
				", docImg='" + docImg + '\'' +
				", serviceTime='" + serviceTime + '\'' +
				'}';
	}
}
