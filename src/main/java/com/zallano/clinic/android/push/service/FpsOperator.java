/*
 * Static helpers that turn push-connection commands into FpsOperateMessage codes and send them
 * through SLYSH.serviceMessenger. Every helper first checks that a push IP ("key.lps.ip") is
 * configured and returns quietly when it is not. Only createClient() sends data, a bundle with
 * "ip", "port" and "id". connect(), reconnect() and ping() treat a missing messenger or a
 * RemoteException as a broken service link and restart and rebind DaemonService. createClient()
 * and disconnect() only log in that case.
 */
package com.zallano.clinic.android.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zallano.clinic.android.entity.Account;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.system.Config;
import com.zallano.clinic.android.system.DaemonService;
import com.zallano.clinic.android.system.DaemonServiceConnection;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.system.SlyShApp;
import com.zallano.clinic.android.utility.FileLog;

/**
 * PushService通讯操作类
 * 
 * 
 */
public class FpsOperator {
    private static final String TAG = FpsOperator.class.getSimpleName();

    /**
     * 新建Client，并连接
     */
    public static void createClient() {
        FileLog.log(TAG, "create client");
        String fpsIp = SLYSH.config.getString("key.lps.ip", null);
        // The port defaults to 0 when it is not stored, and it is still sent as "0".
        int fpsPort = SLYSH.config.getInt("key.lps.port", 0);
        if (TextUtils.isEmpty(fpsIp)) {
            // On an empty IP the shared SLYSH.config is replaced by a new Config and both keys are
            // read again. A second empty read ends the method silently.
            SLYSH.config = new Config(SLYSH.context);
            fpsIp = SLYSH.config.getString("key.lps.ip", null);
            fpsPort = SLYSH.config.getInt("key.lps.port", 0);
        }

        if (TextUtils.isEmpty(fpsIp)) {
            return;
        }

        // Unlike connect(), a missing messenger here is only logged and does not restart the
        // service.
        if (null != SLYSH.serviceMessenger) {
            Account account = AccountManager.getCurrentAccount();
            // Without a current account nothing is sent and nothing is logged.
            if (null != account) {
                Message msg = new Message();
                msg.what = FpsOperateMessage.MSG_NEW_CLIENT;

                Bundle bundle = new Bundle();
                bundle.putString("ip", fpsIp);
                // The port goes across as a string, matching FpsClient, which takes the IP and
                // port as strings.
                bundle.putString("port", Integer.toString(fpsPort));
                // The receiving handler has to read these same three bundle keys.
                bundle.putString("id", String.valueOf(account.user_id));
                msg.setData(bundle);

                try {
                    SLYSH.serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    FileLog.log(TAG, "Fps Connect Failed");
                }
            }
        } else {
            FileLog.log(TAG, "create client, but SLYSH.serviceMessenger is null");
        }
    }

    /**
     * FPS连接
     */
    public static void connect() {
        FileLog.log(TAG, "connect");
        // Unlike createClient(), an empty IP here is not reloaded from a new Config.
        String fpsIp = SLYSH.config.getString("key.lps.ip", null);
        if (TextUtils.isEmpty(fpsIp)) {
            return;
        }

        if (null != SLYSH.serviceMessenger) {
            Account account = AccountManager.getCurrentAccount();
            // An account is required even though MSG_CONNECT carries no bundle.
            if (null != account) {
                Message msg = new Message();
                msg.what = FpsOperateMessage.MSG_CONNECT;

                try {
                    SLYSH.serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    FileLog.log(TAG, "Fps Connect Failed");
                    SlyShApp.printCurProcessName(SLYSH.context, "FpsOperator.connect--");
                    // A failed send is taken to mean the service link is broken, so the daemon is
                    // restarted.
                    restartDaemonService();
                }
            }
        } else {
            SlyShApp.printCurProcessName(SLYSH.context, "FpsOperator.connect--");
            restartDaemonService();
        }
    }

    /**
     * 断开Fps
     */
    public static void disconnect() {
        FileLog.log(TAG, "disconnect");
        String fpsIp = SLYSH.config.getString("key.lps.ip", null);
        if (TextUtils.isEmpty(fpsIp)) {
            return;
        }

        // Needs no account and does no restart on failure; a missing messenger is skipped without
        // logging.
        if (null != SLYSH.serviceMessenger) {
            Message msg = new Message();
            msg.what = FpsOperateMessage.MSG_DISCONNECT;

            try {
                SLYSH.serviceMessenger.send(msg);
            } catch (RemoteException e) {
                FileLog.log(TAG, "Fps Disconnect Failed");
            }
        }
    }

    /**
     * FPS延迟重连
     */
    public static void reconnect() {
        FileLog.log(TAG, "reconnect");
        String fpsIp = SLYSH.config.getString("key.lps.ip", null);
        if (TextUtils.isEmpty(fpsIp)) {
            return;
        }

        if (null != SLYSH.serviceMessenger) {
            Message msg = new Message();
            // Sends MSG_PENDING_RECONNECT, the delayed-reconnect code, not MSG_RECONNECT.
            msg.what = FpsOperateMessage.MSG_PENDING_RECONNECT;

            try {
                SLYSH.serviceMessenger.send(msg);
            } catch (RemoteException e) {
                FileLog.log(TAG, "Fps Reconnect Failed");
                SlyShApp.printCurProcessName(SLYSH.context, "FpsOperator.reconnect--");
                restartDaemonService();
            }
        } else {
            SlyShApp.printCurProcessName(SLYSH.context, "FpsOperator.reconnect--");
            restartDaemonService();
        }
    }

    /**
     * FPS PING SERVER
     */
    public static void ping() {
        FileLog.log(TAG, "ping");
        String fpsIp = SLYSH.config.getString("key.lps.ip", null);
        if (TextUtils.isEmpty(fpsIp)) {
            return;
        }

        if (null != SLYSH.serviceMessenger) {
            Message msg = new Message();
            // MSG_PING carries no data; the service side runs the actual ping.
            msg.what = FpsOperateMessage.MSG_PING;

            try {
                SLYSH.serviceMessenger.send(msg);
            } catch (RemoteException e) {
                FileLog.log(TAG, "Ping Fps Failed");
                // The exception text is included in the process-name log only on this path.
                SlyShApp.printCurProcessName(SLYSH.context, "FpsOperator.ping--" + e.toString());
                restartDaemonService();
            }
        } else {
            SlyShApp.printCurProcessName(SLYSH.context, "FpsOperator.ping--");
            restartDaemonService();
        }
    }

    // 服务间通信异常时，重启守护服务并重新绑定
    private static void restartDaemonService() {
        // stopService comes before startService so the running instance is stopped and then
        // started again. The bind uses BIND_AUTO_CREATE and a new DaemonServiceConnection on every
        // call.
        FileLog.log(TAG, "restartDaemonService");
        SlyShApp.printCurProcessName(SLYSH.context, "FpsOperator.restartDaemonService--");
        Intent mDaemonService = new Intent(SLYSH.context, DaemonService.class);
        SLYSH.context.stopService(mDaemonService);
        SLYSH.context.startService(mDaemonService);
        SLYSH.context.bindService(new Intent(SLYSH.context, DaemonService.class),
                new DaemonServiceConnection(), Context.BIND_AUTO_CREATE);
    }
}
