/*
 * Callback for when the recording dialog or window is closed.
 */
package com.zallano.clinic.android.ui.widget.record;

public interface OnNotSupportLongPressListener {
	
	void onRecordDialogDismiss();

}
