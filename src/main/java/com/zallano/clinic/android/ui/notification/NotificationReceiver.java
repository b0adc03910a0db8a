/*
 * Passes the three notification actions on to the INotificationManager singleton; an intent with
 * no action or any other action is ignored.
 */
package com.zallano.clinic.android.ui.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {

    private INotificationManager iNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fetched on each broadcast; since getInstance returns the same shared object, the field
        // holds nothing specific to this receiver.
        iNotificationManager = INotificationManager.getInstance();

        String action = intent.getAction();
        if (action != null) {

            if (action.equals(NotificationBroadcast.ACTION_HIDE_ALL_NOTIFICATION)) {
                iNotificationManager.hideAllNotifacations();
            } else if (action.equals(NotificationBroadcast.ACTION_SHOW_MMS_NOTIFICATION)) {
                // Passes the whole intent, because the manager reads its extras and reuses it as
                // the intent opened on tap.
                iNotificationManager.showMmsNotifacation(intent);
            } else if (action.equals(NotificationBroadcast.ACTION_HIDE_MMS_NOTIFICATION)) {
                iNotificationManager.hideNotifaction(INotificationManager.ID_MMS);
            }
        }
    }
}
