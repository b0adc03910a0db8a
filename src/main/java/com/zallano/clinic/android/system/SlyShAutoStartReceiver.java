/*
 * Broadcast receiver that only logs the action of each intent it receives, under the class's
 * simple name as the tag.
 */
package com.zallano.clinic.android.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallano.clinic.android.utility.Print;

public class SlyShAutoStartReceiver extends BroadcastReceiver {
    private String TAG = SlyShAutoStartReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Print.i(TAG, intent.getAction());
    }

}
