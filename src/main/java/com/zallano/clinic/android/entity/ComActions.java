/*
 * Action name strings exchanged between components and processes: service start, location update,
 * client creation, connection, reconnection and ping, chat messages, daemon start, heartbeat and
 * login notices. Sender and receiver match only on identical text, so a changed value must be
 * changed on both sides.
 */
package com.zallano.clinic.android.entity;

public class ComActions {
	/**
	 * 用于内部组件间跨进程通信 ActionDefine：fps和服务进程间通信，传递过程的跨域信息
	 */
	/**
	 * 启动系统
	 */
	public static final String ACTION_SLYSH_START = "action.slysh.start";
	/**
	 * 告诉已经获取到location
	 */
	public static final String ACTION_OUT_UPDATE_LOCATION = "action.slysh.update.location";

	/**
	 * 用于启动一个client端的异步行为
	 */
	public static final String ACTION_OUT_FPS_CREATE_CLIENT = "action.slysh.cross.fps.create";
	/**
	 * 用于启动一个client端的连接
	 */
	public static final String ACTION_OUT_START_PROCESS_CLIENT = "action.slysh.cross.fps.start";

	/**
	 * 用于设置异步类的httpClient，共用的。
	 */
	public static final String ACTION_OUT_SET_HTTPCLIENT = "action.slysh.cross.fps.set.httpclient";

	/**
	 * 用于重新连接client端
	 */
	public static final String ACTION_OUT_FPS_RECONNECT = "action.slysh.cross.fps.reconnect";

	/**
	 * Connect, disconnect and ping share the cross.fps prefix with the client actions above and
	 * have no description of their own.
	 */
	public static final String ACTION_OUT_FPS_CONNECT = "action.slysh.cross.fps.connect";
	public static final String ACTION_OUT_FPS_DISCONNECT = "action.slysh.cross.fps.disconnect";
	public static final String ACTION_OUT_FPS_PING = "action.slysh.cross.fps.ping";

	/**
	 * ChatActivity和fps进程间交换之间的 ActionDefine：fps和ChatActivity间间通信
	 */

	public static final String ACTION_FPS_MESSAGE = "action.slysh.fps.message";

	/**
	 * 守护进程启动
	 */
	public static final String ACTION_DAMEONPROCESS_START = "action.slysh.daemonprocess.start";

	/**
	 * 心跳 ActionDefine：服务进程内部交换的动作
	 */
	public static final String ACTION_OUT_HEARTBEAT = "action.slysh.heartbeat";
	/**
	 * Uses the same plain action.slysh prefix as the heartbeat, with no description of its own.
	 */
	public static final String ACTION_IN_SLYSH_LOAD_COMPLETED = "action.slysh.load.completed";

	/**
	 * Login界面登录成功后通知更新UI
	 */
	public static final String ACTION_IN_LOGIN_OK_SYNC_UI = "action.slysh.login.ok.sync.ui";

	/**
	 * 启动第一次进来时候的Login的就登录成功了
	 */
	public static final String ACTION_IN_LOGIN_OK_TO_FINISH = "action.slysh.login.ok.to.finish";

}
