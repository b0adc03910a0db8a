/*
 * Starts file downloads through SLYSH.htKit and keeps one download in flight per key. downloadFile
 * records the key once the request is accepted. onThreadResponse removes the entry named by the
 * response's requesterId, so an entry clears only when that id equals the keyName passed to
 * downFile. Progress and finished downloads go to the UI handler set up in BaseManager. All access
 * to taskCache goes through its own monitor.
 */
package com.zallano.clinic.android.manager;

import android.text.TextUtils;

import com.zallano.clinic.android.net.BaseListener;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.net.http.Progress;
import com.zallano.clinic.android.net.http.Result;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.Print;

import java.util.HashMap;

/**
 * file manager 避免重复下载
 */
public class DownloadFileManager extends BaseManager implements BaseListener {

    private final static String TAG = DownloadFileManager.class.getSimpleName();
    
    private static DownloadFileManager instance;
    
    //requester id, file path
    private HashMap<String, String> taskCache = new HashMap<String, String>();
    
    @Override
    public void reinitDao() {
        super.reinitDao();
    }

    public static synchronized DownloadFileManager getInstance() {
        if (instance == null) {
            instance = new DownloadFileManager();
        }

        return instance;
    }

    /**
     * Returns false when any argument is empty or downFile refuses the request. It returns true
     * when a download starts or one with the same key is already pending. A repeated key returns
     * true without a new request, even if the URL or path differ.
     */
    public boolean downloadFile(String url, String rawfilepath, String keyName)
    {
    	boolean isok = false;
    	if (TextUtils.isEmpty(url)
    			|| TextUtils.isEmpty(rawfilepath)
                || TextUtils.isEmpty(keyName)) {
            return isok;
        }
    	
    	// The check and the insert share one lock, so two threads cannot both start the same key.
    	synchronized(taskCache) {

            if (!taskCache.containsKey(keyName)) {
            	if(!SLYSH.htKit.downFile(HttpApi.AType.DOWNLOAD_FILE_NOR
            			, url
            			, rawfilepath
            			, keyName)) {
            		return isok;
            	}
            	Print.w(TAG, "add download file : " + url);
                // The entry is recorded only after downFile accepts the request, so a refused
                // request can be retried.
                taskCache.put(keyName, rawfilepath);
            } else {
            	Print.w(TAG, "hash added download file : " + url);
            }

            isok = true;
        }
    	
    	return isok;
    }
    
    @Override
    public void onThreadResponse(Result result) {
        // Only DOWNLOAD_FILE_NOR results reach the UI, but the cache cleanup below runs for every
        // response.
        switch (result.req.api.atype) {
            case DOWNLOAD_FILE_NOR: {
                sendHandlerMsg(result);
            }
                break;
        }
        
        synchronized (taskCache) {
            if (!TextUtils.isEmpty(result.req.requesterId)) {
                taskCache.remove(result.req.requesterId);
                Print.w(TAG, "move download file : " + result.req.requesterId);
            }
		}
    }
    
    @Override
    public void onThreadProgress(Progress progress) {
        // Every progress update is forwarded unfiltered.
        sendProgressMsg(progress);
    }

    @Override
    public void onNetroidResponse(HttpApi.AType apiType, int opCode, ResultBean<?> data, Object obj) {
    }
}
