/*
 * Receives the FPS action broadcasts, makes sure DaemonService is started and bound, then maps
 * each action to one FpsOperator call.
 */
package com.zallano.clinic.android.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallano.clinic.android.push.service.FpsOperator;
import com.zallano.clinic.android.utility.Print;

public class ProcessReciver extends BroadcastReceiver {
	
	private static final String TAG = ProcessReciver.class.getSimpleName();

	public ProcessReciver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		try {
			// onReceive runs on the main thread, so this pause holds that thread for 100 ms on
			// every broadcast.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// serviceConnection is set only in DaemonServiceConnection.onServiceConnected, which
		// arrives later, so until then each broadcast starts and binds; startService keeps the
		// service running even after it is unbound.
		if(SLYSH.serviceConnection == null){
			SLYSH.context.startService(new Intent(SLYSH.context, DaemonService.class));
			SLYSH.context.bindService(new Intent(SLYSH.context, DaemonService.class), new DaemonServiceConnection(), Context.BIND_AUTO_CREATE);
		}
		
		String action = intent.getAction();
		Print.i(TAG, "action = " + action);
		
		if ("action.slysh.cross.fps.create".equals(action)) {
			FpsOperator.createClient();
		} else if ("action.slysh.cross.fps.connect".equals(action)) {
			FpsOperator.connect();
		} else if ("action.slysh.cross.fps.reconnect".equals(action)) {
			FpsOperator.reconnect();
		} else if ("action.slysh.cross.fps.disconnect".equals(action)) {
			FpsOperator.disconnect();
		} else if ("action.slysh.cross.fps.ping".equals(action)) {
			FpsOperator.ping();
		} else if ("action.slysh.cross.fps.start".equals(action)) {

		} else if ("action.slysh.cross.fps.set.httpclient".equals(action)) {

		}
		
	}

}
