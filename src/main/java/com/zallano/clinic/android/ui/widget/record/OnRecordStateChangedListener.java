/*
 * Callback through which the recorder reports state changes and error codes.
 */
package com.zallano.clinic.android.ui.widget.record;

public interface OnRecordStateChangedListener {
    public void onStateChanged(int state);
    public void onError(int error);
}
