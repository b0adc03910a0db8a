/*
 * Ends a session through one of two teardown paths and notifies registered screens. Listeners sit
 * in a set of weak references guarded by a read-write lock. logout notifies listeners, stops
 * services, destroys both clients and hides notifications, then removes only session and password,
 * keeping login name and last uid. kickedOrForbid skips listeners and notifications but removes
 * session, password and all eight server address keys.
 */
package com.zallano.clinic.android.manager;

import com.zallano.clinic.android.manager.listener.LogoutListener;
import com.zallano.clinic.android.system.HeartbeatReceiver;
import com.zallano.clinic.android.system.NotifiProcess;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.notification.INotificationManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 管理登出
 */
public class LogoutManager {
    
    private static final String TAG = LogoutManager.class.getSimpleName();
    
    /**
     * WeakReference compares by identity, so registering the same listener twice adds two entries.
     * The references do not keep listeners alive.
     */
    private HashSet<WeakReference<LogoutListener>> mLogoutListeners;
    
    private static LogoutManager self;
    
    public static synchronized LogoutManager getInstance() {
        if (self == null) {
            self = new LogoutManager();
        }
        return self;
    }
    
    private LogoutManager() {
        mLogoutListeners = new HashSet<WeakReference<LogoutListener>>();

        // Non-fair lock; readers snapshot the set while writers add and remove.
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock(false);
        mReadLock = lock.readLock();
        mWriteLock = lock.writeLock();
    }
    
    private ReentrantReadWriteLock.ReadLock mReadLock;
    private ReentrantReadWriteLock.WriteLock mWriteLock;

    /**
     * Adds a weak reference under the write lock, so the registration holds the listener only
     * while something else keeps it reachable.
     */
    public void setLogoutListener(LogoutListener listener) {
        mWriteLock.lock();
        try {
            mLogoutListeners.add(new WeakReference<LogoutListener>(listener));
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * Like set, this runs under the write lock.
     */
    public void cancelLogoutListener(LogoutListener rawListener) {

        mWriteLock.lock();
        try {
            if (null != mLogoutListeners) {
                Iterator<WeakReference<LogoutListener>> iterables = mLogoutListeners.iterator();
                while (iterables.hasNext()) {
                    WeakReference<LogoutListener> weakReference = iterables.next();
                    LogoutListener listener = weakReference.get();
                    // Removes every live entry equal to the argument, so duplicate registrations
                    // go together.
                    if (null != listener && listener.equals(rawListener)) {
                        iterables.remove();
                    }
                }
            }
        } finally {
            mWriteLock.unlock();
        }
    }
    
    /**
     * Unlike logout, this calls no listeners, keeps notifications shown, and also clears the
     * server addresses, so initClientServiceOnLoginState fails until a new login stores them.
     */
    public void kickedOrForbid() {
        //1.停止后台服务
        stopServices();
        
        //2.CLIENT删除
        SLYSH.htKit.destroyClient();
        SLYSH.nrKit.destroyClient();
        
        //3.清除token
        SLYSH.config.remove("key.account.session");
        SLYSH.config.remove("key.account.login.pwd");
        SLYSH.config.remove("key.lps.ip");
        SLYSH.config.remove("key.lps.port");
        SLYSH.config.remove("key.api.ip");
        SLYSH.config.remove("key.api.port");
        SLYSH.config.remove("key.news.ip");
        SLYSH.config.remove("key.news.port");
        SLYSH.config.remove("key.file.ip");
        SLYSH.config.remove("key.file.port");
    }
    
    public void logout() {
        //1.通知界面返回到登录界面
        ArrayList<WeakReference<LogoutListener>> snapshot = new ArrayList<WeakReference<LogoutListener>>();
        mReadLock.lock();
        try {
            if (null != mLogoutListeners) {
                snapshot.addAll(mLogoutListeners);
            }
        } finally {
            mReadLock.unlock();
        }
        // Screens are told to go back to login before services and clients are torn down.
        for (WeakReference<LogoutListener> item : snapshot) {
            LogoutListener listener = item.get();
            if (null != listener) {
                listener.onSlyShLogout();
            }
        }
        
        //2.停止后台服务
        stopServices();
        
        //3.CLIENT删除
        SLYSH.htKit.destroyClient();
        SLYSH.nrKit.destroyClient();
        
        //4.停止显示消息通知
        INotificationManager.getInstance().hideAllNotifacations();
        
        //5. 清除token
        SLYSH.config.remove("key.account.session");
        SLYSH.config.remove("key.account.login.pwd");
        //以下信息为退出登录后需保留的信息
        //last login uid 记录当前登录用户，不删除
        //account login name 记录当前登录用户的手机号，不删除
    }
    
    /**
     * Undoes the fps connection, heartbeat and location parts started by
     * AccountManager.startServices.
     */
    private void stopServices() {
        NotifiProcess.fpsDisConnect();
        HeartbeatReceiver.sendStopHeartbeat(SLYSH.context);
        HeartbeatReceiver.sendStopUpdateLocation(SLYSH.context);
    }
}
