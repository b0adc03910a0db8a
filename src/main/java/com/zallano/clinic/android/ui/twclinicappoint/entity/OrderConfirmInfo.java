package com.zallano.clinic.android.ui.twclinicappoint.entity;

/**
 * 预约成功----订单信息
 */
public class OrderConfirmInfo {

    /** 医生uid */
    public long dmUid;

    /** 医生名字 */
    public String dmName;

    /** 医生头像 */
    public String dmUrl;

    /** 预约的时间 */
    public String orderName;

    /** 预约时间格式化 */
    public String serverTime;

    /** 诊所id */
    public int clinicId;

    /** 诊所名字 */
    public String clinicName;

    /** 诊所地址 */
    public String clinicAddress;

    /** 诊所电话 */
    public String clnicTel;

    /** 身份信息 */
    public String roleType;


}
