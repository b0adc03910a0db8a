/*
 * Drives two self-rescheduling chains, heartbeat and location update, each a one-shot
 * ELAPSED_REALTIME_WAKEUP alarm that fires this receiver, which sets the next alarm. A broadcast
 * carrying state "close" cancels a chain instead. Each heartbeat asks for an FPS ping through
 * NotifiProcess and, at most once every 24 hours, requests the profile when an account exists.
 */
package com.zallano.clinic.android.system;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zallano.clinic.android.entity.Account;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.utility.DateTimeUtils;
import com.zallano.clinic.android.utility.FileLog;

public class HeartbeatReceiver extends BroadcastReceiver {

	private static final String STATE_KEY = "state";
	private static final String STATE_VALUE = "close";
	/**
	 * 2 * 60 * 1000 = 120000 ms between heartbeats and 60000 ms between location alarms, counted
	 * in elapsed real time including sleep.
	 */
	private static final long HEATBEAT_INTERVAL = 2 * 60 * 1000;
	private static final long UPDATELOCATION_INTERVAL = 1 * 60 * 1000;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Returning here skips the rescheduling, so without config the chain stops until
		// startHeartbeatDelay is called again.
		if (SLYSH.config == null) return;
		
		String action = intent.getAction();
		if ("action.slysh.heartbeat".equals(action)) {
			String state = intent.getStringExtra(STATE_KEY);
			if (STATE_VALUE.equals(state)) {
				cancelAlarm(context, "action.slysh.heartbeat");
			} else {
				// The next alarm is set before the checks below, so the chain continues even if
				// one of them throws.
				startAlarmDelay(context, "action.slysh.heartbeat", HEATBEAT_INTERVAL);
				long curTime = System.currentTimeMillis();
				// Defaults to 0, so the first heartbeat always checks; otherwise, with a last
				// check at 1,000,000 ms, curTime must pass 1,000,000 + 86,400,000 = 87,400,000 ms.
				long lastCheckServerTime =  SLYSH.config.getLong("key.last.check.server.time", 0L);
				// check the account against the server at most once a day
				if(curTime - lastCheckServerTime > (24 * 60 * 60 *1000)){
					// The time is stored before checkAccount runs, so a failed check still waits a
					// full day.
					SLYSH.config.put("key.last.check.server.time", curTime);
					checkAccount(context);
				}
				checkFpsConnection(context);
			}
		}else if("action.slysh.update.location".equals(action)) {
			String state = intent.getStringExtra(STATE_KEY);
			if (STATE_VALUE.equals(state)) {
				cancelAlarm(context, "action.slysh.update.location");
			} else {
				// This branch only reschedules its own alarm; nothing else in this receiver runs
				// on the location alarm.
				startAlarmDelay(context, "action.slysh.update.location", UPDATELOCATION_INTERVAL);
			}
		}
	}
	
	private void checkAccount(Context context){
		Account acct = AccountManager.getCurrentAccount();
		if(acct != null){
			// The profile request uses the shared HttpKit in SLYSH and is issued only while a
			// current account exists.
			SLYSH.htKit.getMyProfile();
		}
	}
	
	private void checkFpsConnection(Context context) {
		String tag = DaemonService.class.getSimpleName();
		FileLog.log(tag, "checkFpsConnection-----" + DateTimeUtils.getFullerTime(System.currentTimeMillis()));
		
		// The ping goes out as a broadcast that ProcessReciver turns into FpsOperator.ping.
		NotifiProcess.fpsPing();
	}
	
	
	private static void startAlarmDelay(Context context, String action, long time) {
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, HeartbeatReceiver.class);
		intent.setAction(action);
		// PendingIntents match on component and action, not extras, so each action maps to one
		// PendingIntent and cancel removes the earlier alarm before set schedules the new one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		mgr.cancel(pi);
		mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, pi);
	}
	
	private void cancelAlarm(Context context, String action) {
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, HeartbeatReceiver.class);
		intent.setAction(action);
		// Rebuilds the same matching PendingIntent, so cancel finds the alarm set by
		// startAlarmDelay.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		mgr.cancel(pi);
	}
	
	/**
	 * Starts the heartbeat chain directly through AlarmManager; a null context is ignored.
	 */
	public static void startHeartbeatDelay(Context context) {
		if (context != null) {
			startAlarmDelay(context, "action.slysh.heartbeat", HEATBEAT_INTERVAL);
		}
	}
	
	public static void sendStopHeartbeat(Context context) {
		if (context != null) {
			// Carries state "close", so onReceive cancels the heartbeat alarm instead of
			// rescheduling it.
			Intent intent = new Intent("action.slysh.heartbeat");
			intent.putExtra(STATE_KEY, STATE_VALUE);
			context.sendBroadcast(intent);
		}
	}
	
	public static void sendStartUpdateLocation(Context context) {
		if (context != null) {
			// No state extra, so onReceive takes the start branch and schedules the location
			// alarm.
			Intent intent = new Intent("action.slysh.update.location");
			context.sendBroadcast(intent);
		}
	}
	
	public static void sendStopUpdateLocation(Context context) {
		if (context != null) {
			Intent intent = new Intent("action.slysh.update.location");
			intent.putExtra(STATE_KEY, STATE_VALUE);
			context.sendBroadcast(intent);
		}
	}
}
