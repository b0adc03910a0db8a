/*
 * Sends implicit broadcasts on SLYSH.context naming FPS actions; ProcessReciver handles them by
 * starting and binding DaemonService if needed and calling FpsOperator.
 */
package com.zallano.clinic.android.system;

import android.content.Intent;

/**
 * 通知后台模块的工具类，通过发送计划中的行为进行和后台进行通信
 */
public class NotifiProcess {

	public static void fpsConnect() {
		sendBroanCastReciver("action.slysh.cross.fps.connect");
	}
	
	public static void fpsReConnect() {
		sendBroanCastReciver("action.slysh.cross.fps.reconnect");
	}
	
	public static void fpsCreateClient() {
		sendBroanCastReciver("action.slysh.cross.fps.create");
	}
	
	public static void fpsDisConnect() {
		sendBroanCastReciver("action.slysh.cross.fps.disconnect");
	}
	
	public static void fpsPing() {
		sendBroanCastReciver("action.slysh.cross.fps.ping");
	}
	
	public static void checkBackgroundProcess() {
		
	}
	
	public static void stopBackgroundProcess() {
		
	}
	
	public static void setHttpClientIp() {
		sendBroanCastReciver("action.slysh.cross.fps.set.httpclient");
	}
	
	/**
	 * 启动后台模块进程
	 */
	public static void startBackgroundProcess() {
		// ProcessReciver matches this action but, as with the httpclient action, only makes sure
		// the service is bound.
		sendBroanCastReciver("action.slysh.cross.fps.start");
	}
	
	/**
	 * The Intent carries only the action, with no extras or component, so it reaches whichever
	 * receivers are registered for that action.
	 */
	protected static void sendBroanCastReciver(String action) {
		SLYSH.context.sendBroadcast(new Intent(action));
	}

}
