/*
 * Initialisation run on the IntentService worker thread: it sets up managers, opens the database
 * singleton, restores the logged-in client state, and broadcasts load completed unless started
 * with the start action.
 */
package com.zallano.clinic.android.system;

import android.app.IntentService;
import android.content.Intent;

import com.zallano.clinic.android.db.SlyShDb;
import com.zallano.clinic.android.manager.AccountManager;

/**
 * 主要用来管理Manager的初始化
 */
public class LoaderService extends IntentService{
	
	public LoaderService() {
		super(LoaderService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = null;
		if(intent != null){
			action = intent.getAction();
		}
		SLYSH.initManager();
		
		SlyShDb.getInstance();
		AccountManager asm = AccountManager.getInstance();
		if(AccountManager.hasLogin()){
			asm.initClientServiceOnLoginState();
		}
		// A null intent gives a null action, which also sends the completion broadcast.
		if(!"action.slysh.start".equals(action)){
			Intent loadComplete = new Intent("action.slysh.load.completed");
        	SLYSH.context.sendBroadcast(loadComplete);
		}
	}
}
