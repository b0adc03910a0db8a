/*
 * Binding callback for DaemonService: it publishes the connection and a Messenger over the service
 * binder in SLYSH's static fields, and when the current account has a session it asks FpsOperator
 * to create and then connect the push client.
 */
package com.zallano.clinic.android.system;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.text.TextUtils;

import com.zallano.clinic.android.entity.Account;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.push.service.FpsOperator;
import com.zallano.clinic.android.utility.Print;

public class DaemonServiceConnection implements ServiceConnection {
	
	private static final String TAG = DaemonServiceConnection.class.getSimpleName();

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Print.i(TAG, "onServiceConnected -- start");
		// ProcessReciver starts and binds the service only while serviceConnection is null, so
		// setting it here stops further binds.
		SLYSH.serviceConnection = this;
		SLYSH.serviceMessenger = new Messenger(service);
		
		Account account = AccountManager.getCurrentAccount();
		if(account != null && !TextUtils.isEmpty(account.session)){
			FpsOperator.createClient();
			FpsOperator.connect();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Print.i(TAG, "onServiceDisconnected -- start");
		// Cleared so the next ProcessReciver broadcast starts and binds the service again.
		SLYSH.serviceMessenger = null;
		SLYSH.serviceConnection = null;
	}

}
