/*
 * Holds the WeChat app id, the codes for the page a payment started from, and mutable static
 * payment state.
 */
package com.zallano.clinic.android.ui.modules.alipayclient;

public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final int WEI_XIN_RESULT_RECHARGE = 1;//从充值页面
    public static final int WEI_XIN_RESULT_APPOINTMENT = 2;//从预约页面
    public static final int WEI_XIN_RESULT_FORMULATE = 3;//从构造方子页面
    /**
     * A mutable shared field whose starting value 0 matches none of the three page codes above.
     */
    public static int WEI_XIN_RESULT = 0;
    
    public static String OrderId = null;
    public final static String unionPayMode = "00";//正式环境
}
