/*
 * Gives the managers a shared way to reach the UI. It holds weak references to two separately
 * bound handlers and packs results, progress or custom values into Messages. Sending does nothing
 * while no handler is bound or once the handler has been collected. This means a manager never
 * keeps a handler alive, but messages can be dropped silently.
 */
package com.zallano.clinic.android.manager;

import android.os.Handler;
import android.os.Message;

import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.http.Progress;
import com.zallano.clinic.android.net.http.Result;

import java.lang.ref.WeakReference;

public abstract class BaseManager {

    private WeakReference<Handler> mUiHandler;

    /**
     * Empty hook; subclasses override it to rebuild DAOs after a user switch.
     */
    protected void reinitDao() {
    }

    public void bindUiHandler(Handler handler) {
        mUiHandler = new WeakReference<Handler>(handler);
    }

    protected void sendHandlerMsg(Result result) {
        if (null != mUiHandler && null != mUiHandler.get()) {
            Message msg = mUiHandler.get().obtainMessage();

            // what is the API type code, arg1 is the opCode and obj is the whole Result, so
            // receivers switch on what and test arg1.
            msg.what = result.req.api.atype.nCode;
            msg.arg1 = result.opCode;
            msg.obj = result;
            msg.sendToTarget();

        }
    }

    protected void sendHandlerMsg(int what, int arg, Object data) {
        if (null != mUiHandler && null != mUiHandler.get()) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg;

            if (null != data) {
                msg.obj = data;
            }

            mUiHandler.get().sendMessage(msg);
        }
    }

    protected void sendProgressMsg(Progress progress) {
        if (null != mUiHandler && null != mUiHandler.get()) {
            Message msg = mUiHandler.get().obtainMessage();

            // Every progress message uses the DOWNLOAD_FILE_PROGRESS code with arg1 fixed at 2,
            // whatever the source request.
            msg.what = HttpApi.AType.DOWNLOAD_FILE_PROGRESS.nCode;
            msg.arg1 = 2;
            msg.obj = progress;
            msg.sendToTarget();

        }
    }

    /**
     * A second, independent channel; binding it does not affect mUiHandler.
     */
    protected WeakReference<Handler> mNoResponseUiHandler;

    public void bindNoResponseUiHandler(Handler handler) {
        mNoResponseUiHandler = new WeakReference<Handler>(handler);
    }

    protected void sendNoResponseUiHandlerMsg(int what, int arg, Object data) {
        if (null != mNoResponseUiHandler && null != mNoResponseUiHandler.get()) {
            Message msg = mNoResponseUiHandler.get().obtainMessage();
            msg.what = what;
            msg.arg1 = arg;

            if (null != data) {
                msg.obj = data;
            }

            msg.sendToTarget();
        }
    }

}
