/*
 * Declares one no-argument callback, onSlyShLogout, for implementers to handle logout.
 */
package com.zallano.clinic.android.manager.listener;

public interface LogoutListener {
	void onSlyShLogout();
}
