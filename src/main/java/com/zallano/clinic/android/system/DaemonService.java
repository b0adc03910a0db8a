/*
 * Foreground service that owns one push (FPS) client and runs every operation on it from a single
 * worker thread. Commands arrive as Messages, either through the bound Messenger or from the
 * connectivity and reconnect broadcasts. ServiceHandler on the main thread copies each one to
 * FpsHandler on the HandlerThread, which switches on what and holds a partial wake lock while it
 * works. The client is built from the ip, port and id in an 8001 message, kept in fields, and
 * reused by later commands. Push payloads come back through onReceivedMessage and are handed to
 * BroadcastProcessService with startService.
 */
package com.zallano.clinic.android.system;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.text.TextUtils;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.push.service.FpsClient;
import com.zallano.clinic.android.push.service.FpsMessageReceivedListener;
import com.zallano.clinic.android.utility.FileLog;
import com.zallano.clinic.android.utility.Print;

/**
 * The service passes itself as the listener to every FpsClient it builds, so payloads from the
 * client arrive in onReceivedMessage.
 */
public class DaemonService extends Service implements FpsMessageReceivedListener {
	
	private final static String TAG = DaemonService.class.getSimpleName();
	
	/**
	 * Looper of the worker HandlerThread; quitting it in onDestroy ends that thread.
	 */
	private Looper mLooper;
	/**
	 * Wraps ServiceHandler; its binder is what onBind hands out, so bound senders reach the main
	 * thread first and the worker only through the forwarding step.
	 */
	private Messenger mMessenger;
	private ServiceHandler mHandler;
	
	/**
	 * Partial wake lock held around each worker message; set to null by a forced release in
	 * onDestroy, after which acquire and release both do nothing.
	 */
	private PowerManager.WakeLock sWakeLock; 
	/**
	 * mFpsClient is created, replaced and used only inside FpsHandler.handleMessage, so it is
	 * touched by the worker thread alone.
	 */
	private FpsHandler mFpsHandler;
	private FpsClient mFpsClient;
	private FpsMessageReceivedListener mFpsListener;
	
	/**
	 * Connection details from the last 8001 message; 8006 reuses them when no client exists, and
	 * before any 8001 they are still null and passed on as null.
	 */
	private String fpsIp = null;
	private String fpsPort = null;
	private String clientId = null;
	
	/**
	 * Broadcasting this action forces the same reconnect (8003) that a restored network triggers.
	 */
	public static final String ACTION_YiXin_FPS_RECONNECT = "action.slyclinic.fps.reconnect";

	/**
	 * Turns the reconnect action, or a connectivity change that leaves a usable network, into an
	 * 8003 on the worker; losing the network queues nothing.
	 */
	private BroadcastReceiver netDetec = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();
    		FileLog.log(TAG, "onReceive -- action: " + action);
    		if (ACTION_YiXin_FPS_RECONNECT.equals(action)) {
    			mFpsHandler.sendEmptyMessage(8003);
    		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
    			if(NetworkDetector.isNetworkAvaliable())
    				mFpsHandler.sendEmptyMessage(8003);
    		}
    	}
    };
 
	@Override
	public void onCreate() {
		super.onCreate();

		// The receiver is registered before mFpsHandler exists; this holds because onReceive runs
		// on the main thread only after onCreate returns, including for the sticky connectivity
		// intent delivered on registration.
		IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_YiXin_FPS_RECONNECT);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
       	registerReceiver(netDetec, filter);
       	
		// Created on the main thread without a Looper argument, so it handles messages on the main
		// looper.
		mHandler = new ServiceHandler();
		mMessenger = new Messenger(mHandler);
		
		HandlerThread thread = new HandlerThread("slyclinic_mqtt_handlerThread");
		thread.start();
		mLooper = thread.getLooper();
		mFpsHandler = new FpsHandler(mLooper);
		mFpsListener = this;
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// PARTIAL_WAKE_LOCK keeps the CPU running while a command is handled, without keeping the
		// screen on.
		sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		
		// Started as a foreground service so the push connection outlives the app's UI. Android
		// refuses a foreground notification without an icon, and from 8.0 one without a channel.
		Notification.Builder nb = new Notification.Builder(this).setSmallIcon(R.mipmap.icon);
		if (Build.VERSION.SDK_INT >= 26) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
			nb.setChannelId(TAG);
		}
		startForeground(333, nb.build());
		// The same BroadcastProcessService later receives push payloads from retrieveMessage.
		Intent intent = new Intent(this, BroadcastProcessService.class);
		intent.setAction("action.slysh.daemonprocess.start");
		startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}
	
	@Override
	public void onDestroy() {
		// Messages still queued for FpsHandler are dropped, and the disconnect (8005) runs on the
		// worker once the message it may be handling is done, so the client is never used by two
		// threads at once.
		super.onDestroy();
		unregisterReceiver(netDetec);
		mFpsHandler.removeCallbacksAndMessages(null);
		mFpsHandler.sendEmptyMessage(8005);
		mLooper.quitSafely();
		stopForeground(true);
		wakeUpRelease(true);
	}

	@Override
	public void onReceivedMessage(String msg, boolean isRetain) {
		// TextUtils.isEmpty is true for both null and "", so neither is forwarded.
		if (!TextUtils.isEmpty(msg)) {
			retrieveMessage(msg);
		}
	}
	
	private void retrieveMessage(String msg) {
			Print.d(TAG, "retrieveMessage msg = " + msg);
			Intent intent = new Intent(this, BroadcastProcessService.class);
			intent.setAction("action.slysh.fps.message");
			// The payload travels as a String extra; the receiving service reads it under this
			// key.
			intent.putExtra("key.yixin.message.content", new String(msg));
			startService(intent);
	}

	
	/**
	 * Runs on the main thread; mHandler is also handed to every FpsClient, so anything that client
	 * posts here is relayed to the worker like a message from a bound sender.
	 */
	private class ServiceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A copy is forwarded because the looper recycles msg as soon as this method returns;
			// Message.obtain(msg) carries what, arg1, arg2, obj, replyTo and a copy of the data
			// Bundle.
			Print.d(TAG, "ServiceHandler -- HandleMessage msg.what=" + msg.what);
			
			// every message is passed on to the fps worker thread
			mFpsHandler.sendMessage(Message.obtain(msg));
		}
	}
	
	/**
	 * Bound to the HandlerThread looper, so commands run one at a time in arrival order and each
	 * may block on network work without stalling the main thread.
	 */
	private class FpsHandler extends Handler {
		  FpsHandler(Looper looper) {
			super(looper);
		  }  
          @Override  
          public void handleMessage(Message msg) {  
        	  super.handleMessage(msg);
        	  
        	  // Held from here until the finally block, so the lock is released even if a client
        	  // call throws.
        	  wakeUpAcquire();
        	  try {
        		  switch (msg.what) {
        		  	// Stores the new details, then builds a client only if none exists or the
        		  	// details changed; it does not connect, which needs a later 8002.
        		  	case 8001:
        		  		FileLog.log(TAG, "receiver fps new client action -- begin -- ");
        		  		
        		  		Bundle data = msg.getData();
    					fpsIp = data.getString("ip");
    					fpsPort = data.getString("port");
    					clientId = data.getString("id");
    					FileLog.log(TAG, String.format("fpsIp=%s, fpsPort=%s, clientId=%s", fpsIp, fpsPort, clientId));
    					
    					if (mFpsClient == null) {
    						FileLog.log(TAG, "fpsclient is null, so new fps client.");
    						mFpsClient = new FpsClient(DaemonService.this, fpsIp, fpsPort, clientId, mFpsListener, mHandler);
    					} else {
    						if (mFpsClient.isConnectInfroChanged(fpsIp, fpsPort, clientId)) {
    							FileLog.log(TAG, "fpsclient is not null, and connection's infor has been changed, so disconect first, and new fps client second.");
    							// The old client is disconnected before it is replaced, so its
    							// connection is closed rather than just dropped.
    							mFpsClient.disconnect();
    							mFpsClient = new FpsClient(DaemonService.this, fpsIp, fpsPort, clientId, mFpsListener, mHandler);
    						} else {
    							FileLog.log(TAG, "fpsclient is not null, but connect infor is not changed, so do nothing.");
    						}
    					}
    					
    					FileLog.log(TAG, "receiver fps new client action -- end -- ");
        		  		break;
        		  	// Pings a connected client, otherwise connects it; nothing happens while no
        		  	// client exists.
        		  	case 8002:
        		  		FileLog.log(TAG, "receiver fps connect action -- begin -- ");
    					
    					if (mFpsClient != null) {
    						FileLog.log(TAG, "fps client is not null.");
    						if (mFpsClient.isConnect()) {
    							FileLog.log(TAG, "fps is connected , so just do one ping.");
    							mFpsClient.ping();
    						} else {
    							// On success the fixed string "NMN" goes through retrieveMessage
    							// like a received payload.
    							if (mFpsClient.connect()) {
    								// fps连接失败就会返回false
    								retrieveMessage("NMN");
    								FileLog.log(TAG, "fps connect success, so retrieve messages.");
    							} else {
    								FileLog.log(TAG, "fps connect failed.");
    							}
    						}
    					}
    					
    					FileLog.log(TAG, "receiver fps connect action -- end -- ");
    					break;
    				// The client is disconnected but kept, so a later 8002 or 8003 reuses it.
    				case 8005:
    					FileLog.log(TAG, "receiver fps disconnect action -- begin -- ");
    					
    					if (mFpsClient != null) {
    						FileLog.log(TAG, "fps client is not null, so execute disconnect operation."); 
    						mFpsClient.disconnect();
    					}
    					
    					FileLog.log(TAG, "receiver fps disconnect action -- end -- ");
    					break;
    				// Sent by both broadcast paths: pings when connected, otherwise calls
    				// reconnect and forwards "NMN" only when it returns true.
    				case 8003:
    					FileLog.log(TAG, "receiver fps reconnect action -- begin -- ");
    					
                		if (mFpsClient != null) {
                			if (mFpsClient.isConnect()) {
                				FileLog.log(TAG, "fps client is not null, and connected, so just ping once.");
                    			mFpsClient.ping();
                			} else {
                				FileLog.log(TAG, "fps client is not null, so execute reconnect. ");
        						if (mFpsClient.reconnect()) {
        							FileLog.log(TAG, "reconnect success, so retrieve messages. ");
        							retrieveMessage("NMN");
        						}
                			}
                    	}
                	
                		FileLog.log(TAG, "receiver fps reconnect action -- end -- ");
                		break;
                	// Delegates the deferred reconnection to the client; nothing happens without a
                	// client.
                	case 8004:
                		FileLog.log(TAG, "receiver fps pending reconnect action -- begin -- ");
                		
                		if (mFpsClient != null) {
    						FileLog.log(TAG, "fps client is not null, so pending reconnect.");
                			mFpsClient.pendingReconnect();
                		}
                	
                		FileLog.log(TAG, "receiver fps pending reconnect action -- end -- ");
                		break;
                	// Pings an existing client; without one it builds a client from the stored
                	// fields and connects it at once, unlike 8001.
                	case 8006:
                		FileLog.log(TAG, "receiver fps ping action -- begin -- ");
                		
            			if (mFpsClient != null) {
                    		FileLog.log(TAG, "fps client is not null, so execute ping operation. ");
                			boolean pinResult = mFpsClient.ping();
                			FileLog.log(TAG, "fps client is not null, so execute ping operation. pinResult = " + pinResult);
                		} else {
							FileLog.log(TAG, "fps client is null, so new fps client. ");
                			mFpsClient = new FpsClient(DaemonService.this, fpsIp, fpsPort, clientId, mFpsListener, mHandler);
    						if (mFpsClient.connect()) {
    							FileLog.log(TAG, "fps client connect success, so retrieve messages. ");
    							retrieveMessage("NMN");
    						}
                		}
            			
                		FileLog.log(TAG, "receiver fps ping action -- end -- ");
            			break;
        		  }
        	  } finally {
        		  // Balances the acquire above: one hold per handled message.
        		  wakeUpRelease(false);
        	  }
          }  
      }  
	
	/**
	 * Synchronized on the service because the worker and the main thread (through onDestroy) both
	 * read and change sWakeLock.
	 */
	private void wakeUpAcquire() {
	        synchronized (this) {
	            if (sWakeLock != null) {
	                sWakeLock.acquire();
	            }
	        }
	}
	
	/**
	 * Releases only while held, so a call with nothing held does not throw; forceRelease also
	 * drops the lock so that later acquires are skipped.
	 */
	private void wakeUpRelease(boolean forceRelease) {
        synchronized (this) {
            if (sWakeLock != null) {
                if (sWakeLock.isHeld()) {
                    sWakeLock.release();
                }
                if (forceRelease) {
                    sWakeLock = null;
                }
            }
        }
	}
}
