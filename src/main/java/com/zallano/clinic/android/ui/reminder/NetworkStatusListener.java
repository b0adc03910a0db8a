/*
 * Callback NetworkReceiver invokes with network availability after each connectivity change.
 */
package com.zallano.clinic.android.ui.reminder;

public interface NetworkStatusListener {
    void onNetworkStatusChanged(boolean isAvaliable);
}
