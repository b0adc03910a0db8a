/*
 * Process-wide static holder for the app context, config, network kits, screen metrics and the
 * DaemonService messenger and connection; create fills them on its first call and ignores later
 * calls.
 */
package com.zallano.clinic.android.system;

import android.content.Context;
import android.os.Messenger;
import android.util.DisplayMetrics;

import com.zallano.clinic.android.net.http.HttpKit;
import com.zallano.clinic.android.net.netroid.NetroidKit;

public class SLYSH {

	private static SLYSH mInstance;
	
	/**
	 * 应用的Context
	 */
	public static Context context = null;
	
	/**
	 * 是否处于调试模式
	 */
	public static boolean debugModel = true;
	
	/**
	 * 应用配置
	 */
	public static Config config = null;
	
	/**
	 * 唯一的网络请求套件
	 */
	public static HttpKit htKit = null;
	
	/**
	 * netroid网络套件
	 */
	public static NetroidKit nrKit = null;
	
	public static float screenDensity;
	public static int screenWidth;
	public static int screenHeight;
	
	/**
	 * 与Service通信的使用
	 */
	public static Messenger serviceMessenger = null;
	
	/**
	 * Non-null only while DaemonServiceConnection is connected; ProcessReciver binds whenever it
	 * is null.
	 */
	public static DaemonServiceConnection serviceConnection = null;
	
	private SLYSH(Context ctx, boolean b){
		context = ctx;
		// Masks the application flags with 2, ApplicationInfo.FLAG_DEBUGGABLE, so debugModel
		// follows the debuggable flag and replaces the default true.
		debugModel = 2 == (context.getApplicationInfo().flags & 2);
		
		config = new Config(context);
		
		// When withNet is false, htKit and nrKit stay null.
		if(b){
			htKit = new HttpKit(context);
			nrKit = new NetroidKit(context);
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		dm = ctx.getResources().getDisplayMetrics();
		// Screen size and density are read once here and not updated afterwards.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
	}
	
	public static void create(Context ctx, boolean withNet){
		// Only the first call's context and withNet take effect.
		if (mInstance == null) {
			mInstance = new SLYSH(ctx, withNet);
		}
	}
	
	/**
	 * <p>描述：初始化</p>
	 * 
	 */
	public static void initManager(){
		
	}
}
