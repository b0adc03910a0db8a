/*
 * A lazily created singleton that shows and cancels status-bar notifications for chat messages.
 * showMmsNotifacation reads the title, content and talk id from a broadcast intent, points that
 * intent at MsgListActivity, and posts it under ID_MMS. setNotificationMode then adds sound and
 * vibration based on the call state, the ringer mode and two preferences in SLYSH.config.
 * Notifications are posted and cancelled by fixed ids, so a new message replaces the one shown
 * before it instead of stacking.
 */
package com.zallano.clinic.android.ui.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.talk.mms.MsgListActivity;
import com.zallano.clinic.android.utility.AudioUtil;
import com.zallano.clinic.android.utility.Print;

public class INotificationManager {
    private static final String TAG = INotificationManager.class.getSimpleName();
    /**
     * Fixed notification ids; hideAllNotifacations cancels these two.
     */
    static final int ID_MMS = 1;
    static final int ID_CIRCLE = 2;
    private static INotificationManager instance;

    private NotificationManager notificationManager;
    /**
     * Overwritten on each showMmsNotifacation call.
     */
    private Notification notification;
    private PendingIntent pendingIntent;
    private Context context;

    private INotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds the instance from SLYSH.context, so that context must be set before the first call;
     * every later call returns the same object.
     */
    public static INotificationManager getInstance() {
        if (instance == null) {
            instance = new INotificationManager(SLYSH.context);
        }
        return instance;
    }

    public void hideAllNotifacations() {
        notificationManager.cancel(ID_MMS);
        notificationManager.cancel(ID_CIRCLE);
    }

    public void hideNotifaction(int id) {
        notificationManager.cancel(id);
    }

    @TargetApi(16)
    public void showMmsNotifacation(Intent intent) {
        String title = intent.getStringExtra(NotificationBroadcast.KEY_NOTIFICATION_TITLE);
        String content = intent.getStringExtra(NotificationBroadcast.KEY_NOTIFICATION_CONTENT);
        String talkid = intent.getStringExtra(NotificationBroadcast.KEY_MMS_NOTIFICATION_TALK_ID);

        Print.d("TAG", title + "___" + content);

        intent.getBooleanExtra(NotificationBroadcast.KEY_MMS_NOTIFICATION_ENTER_MSGLIST, false);

        // If any of the three extras is missing, nothing is posted, and the method returns before
        // reading any preferences.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(talkid)) {
            return;
        }

        // Both preferences default to true when they were never set.
        boolean isPlayAudio = SLYSH.config.getBoolean("key.mms.notification.sound", true);
        boolean isLibration = SLYSH.config.getBoolean("key.mms.notification.vibration", true);

        // Reuses the incoming intent, so its action and extras reach MsgListActivity, with the
        // talk id also copied under "talk_id".
        intent.setClass(context, MsgListActivity.class);
        intent.putExtra("talk_id", talkid);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending intent whose extras each
        // new message overwrites, so a tap opens the latest talk.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notification = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent).build();

        // Plain assignment replaces any flags the builder set; FLAG_SHOW_LIGHTS is added back with
        // OR further down.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Green LED that stays on for 300 ms and off for 1000 ms in each cycle.
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;

        setNotificationMode(notification, isPlayAudio, isLibration);
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // Posting under ID_MMS again replaces any message notification already shown.
        notificationManager.notify(ID_MMS, notification);
    }

    /**
     * Returns an unbuilt builder so the caller can add more settings before build; it sets
     * auto-cancel, the current time and the ticker, and its pending intent uses request code 0
     * with FLAG_UPDATE_CURRENT.
     */
    private Notification.Builder buildBaseNotification(Intent intent, String title, String content, String ticker) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.mipmap.icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setTicker(ticker);
        return builder;
    }

    /**
     * Gives an already built notification the same LED, sound and vibration handling as the
     * message notification, then posts it under the given id.
     */
    private void sendNotify(Notification notification, int id) {

        boolean isPlayAudio = SLYSH.config.getBoolean("key.mms.notification.sound", true);
        boolean isLibration = SLYSH.config.getBoolean("key.mms.notification.vibration", true);

        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;

        setNotificationMode(notification, isPlayAudio, isLibration);
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notificationManager.notify(id, notification);
    }

    /**
     * Only adds alerts and never removes any. For example, with the ringer on normal, sound off
     * and vibration on, only DEFAULT_VIBRATE and the AudioUtil pattern are added.
     */
    private void setNotificationMode(Notification notification,
                                     boolean isPlayAudio, boolean isLibration) {

        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Any call state other than idle, such as ringing or off-hook, adds no sound or vibration
        // at all.
        if (mTelephonyMgr.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            Print.i(TAG, "GSM phone is calling.");
        } else {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    // 静音
                    Print.d(TAG, "setNotificationMode -- silent mode");
                    // Silent mode adds nothing, whatever the preferences say.
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    // 震动
                    Print.d(TAG, "setNotificationMode -- vibrate mode");
                    if (isLibration) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                        notification.vibrate = AudioUtil.VIBRATE_PATTERN_NEW_MMS;
                    }
                    // Vibrate mode never adds sound, even when the sound preference is on.
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    //响铃
                    Print.d(TAG, "setNotificationMode -- ringer mode");
                    if (isPlayAudio) {
                        notification.sound = AudioUtil.getNotificationUri();
                    }
                    if (isLibration) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                        notification.vibrate = AudioUtil.VIBRATE_PATTERN_NEW_MMS;
                    }
                    break;
            }
        }
    }
}
