/*
 * Action strings and extra keys shared by the code that sends these broadcasts,
 * NotificationReceiver and INotificationManager.
 */
package com.zallano.clinic.android.ui.notification;

public interface NotificationBroadcast {
    //通知栏
    public static final String ACTION_HIDE_ALL_NOTIFICATION = "action.hide.all.notification.slysh";
    /**
     * The intent for this action must carry the title, content and talk id extras; otherwise no
     * notification is shown.
     */
    public static final String ACTION_SHOW_MMS_NOTIFICATION = "action.show.mms.notification.slysh";
    public static final String ACTION_HIDE_MMS_NOTIFICATION = "action.hide.mms.notification.slysh";


    public static final String KEY_NOTIFICATION_TITLE = "key.commen.title";
    public static final String KEY_NOTIFICATION_CONTENT = "key.commen.content";
    public static final String KEY_MMS_NOTIFICATION_ENTER_MSGLIST = "key.mms.notification.enter.msglist";
    public static final String KEY_MMS_NOTIFICATION_TALK_ID = "key.mms.notification.talk.id";

}
