/*
 * Sends the hide-all broadcast; the literal must stay equal to ACTION_HIDE_ALL_NOTIFICATION for
 * NotificationReceiver to act on it.
 */
package com.zallano.clinic.android.ui.notification;

import android.content.Context;
import android.content.Intent;

public class NotificationProcess implements NotificationBroadcast {

    public static void hideAll(Context context) {
        Intent intent = new Intent("action.hide.all.notification.slysh");
        context.sendBroadcast(intent);
    }
}
