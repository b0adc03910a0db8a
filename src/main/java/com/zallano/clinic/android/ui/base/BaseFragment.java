/*
 * Base for fragments that make network requests through two kits; mReqQueue records each
 * outstanding request id with the kit that sent it. showProgressDialog registers a request and
 * shows a single shared dialog; closeProgressDialog removes the id and dismisses only once no
 * tracked request remains. Netroid results arrive through the NetroidUIListener methods and HTTP
 * results through UiHandler messages; each sends code 1 to the success callback, and codes above
 * 1000 to a toast and then the success callback. onPause, and any dismissal of the dialog, cancel
 * every tracked request.
 */
package com.zallano.clinic.android.ui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.net.http.HttpKit;
import com.zallano.clinic.android.net.http.Result;
import com.zallano.clinic.android.net.netroid.NetroidKit;
import com.zallano.clinic.android.net.netroid.NetroidUIListener;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.Print;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseFragment extends Fragment implements NetroidUIListener {

    public enum TypeKit {
        HTTP,NETROID
    }

    /**
     * Created in onCreate and set to null in onDestroy; it also serves as its own lock.
     */
    protected HashMap<String, TypeKit> mReqQueue;
    /**用户处理消息的hander*/
    protected Handler mMsgHandler;
    /**用于更新UI的handler*/
    protected UiHandler mUiHandler;
    /**
     * Both kits come from SLYSH and cancel requests by id in removeAllRequest.
     */
    protected NetroidKit nKit;
    protected HttpKit hKit;


    /**
     * 是否打开了当前窗口
     */
    public boolean mCurrWinOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReqQueue = new HashMap<String, TypeKit>();
        mUiHandler = new UiHandler(this);

        hKit = SLYSH.htKit;
        nKit = SLYSH.nrKit;
    }

    @Override
    public void onResume() {
        super.onResume();
        mCurrWinOpen = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels everything still in flight, then the empty id makes closeProgressDialog dismiss
        // the dialog whatever remains tracked.
        removeAllRequest();
        closeProgressDialog("");
    }

    @Override
    public void onStop() {
        super.onStop();
        // UiHandler drops every message while this is false, so HTTP results arriving after onStop
        // are discarded.
        mCurrWinOpen = false;
    }

    @Override
    public void onDestroy() {
        // After this the Netroid callbacks skip their handlers; removeAllRequest and
        // showProgressDialog with an id must not run, since they lock on the map.
        if (mReqQueue != null) {
            mReqQueue.clear();
            mReqQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Cancels each tracked request through the kit recorded for it, skipping empty ids and null
     * kinds, then clears the map.
     */
    protected void removeAllRequest() {
        synchronized (mReqQueue) {
            Set<Map.Entry<String, TypeKit>> entryset = mReqQueue.entrySet();
            if (entryset != null && entryset.size() != 0) {
                for (Map.Entry<String, TypeKit> entry : entryset) {
                    String key = entry.getKey();
                    if (!TextUtils.isEmpty(key)) {
                        TypeKit val = entry.getValue();
                        if (val != null && TypeKit.NETROID == val) {
                            nKit.cancelNetroidRequest(key);
                        }else if (val != null && TypeKit.HTTP == val) {
                            hKit.cancelSynRequest(key);
                        }
                    }
                }
                mReqQueue.clear();
            }
        }
    }

    private Dialog mResponseServerDialogWindow;

    /**
     * display process
     */
    public void showProgressDialog(String message, String reqId, TypeKit t) {
        // Requests without an id or kit are not tracked, so they neither hold the dialog open nor
        // get cancelled.
        if (!TextUtils.isEmpty(reqId) && t != null) {
            synchronized (mReqQueue) {
                mReqQueue.put(reqId, t);
            }
        }
        // Only one dialog exists at a time; while it shows, a later call only registers its id and
        // its message is ignored.
        if (mResponseServerDialogWindow == null || !mResponseServerDialogWindow.isShowing()) {
            View mView = getActivity().getLayoutInflater().inflate(R.layout.progressdialog, null);
            ImageView spaceshipImage = (ImageView) mView.findViewById(R.id.imageProgressDialog);
            TextView tipTextView = (TextView) mView.findViewById(R.id.tipTextView);

            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_anim);
            spaceshipImage.startAnimation(hyperspaceJumpAnimation);
            tipTextView.setText(message);

            mResponseServerDialogWindow = new Dialog(getActivity(), R.style.ProgressRoundTheme);
            mResponseServerDialogWindow.setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            // Back can cancel the dialog, which dismisses it and so runs the listener below.
            mResponseServerDialogWindow.setCancelable(true);
            mResponseServerDialogWindow.setCanceledOnTouchOutside(false);
            mResponseServerDialogWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field lets the next showProgressDialog build a new dialog, and
                    // cancelling the tracked requests makes backing out of the dialog abort all
                    // pending work.
                    mResponseServerDialogWindow = null;

                    removeAllRequest();
                }
            });
            mResponseServerDialogWindow.show();
        }
    }

    /**
     * close process
     */
    public void closeProgressDialog(String reqId) {
        // Example: with ids a and b tracked, closing a leaves one entry and the dialog stays,
        // while closing b empties the map and dismisses. An empty id always dismisses.
        boolean toDismiss = true;
        if (!TextUtils.isEmpty(reqId) && mReqQueue != null) {
            synchronized (mReqQueue) {
                mReqQueue.remove(reqId);
            }
            if (mReqQueue.size() > 0) {
                toDismiss = false;
            }
        }
        if (toDismiss && mResponseServerDialogWindow != null && mResponseServerDialogWindow.isShowing()) {
            mResponseServerDialogWindow.dismiss();
        }
    }

    /**
     * Default handling only toasts a non-empty server message; subclasses can override it.
     */
    protected void processResponseErrorCode(HttpApi.AType apiType, int opCode, String errorMsg) {
        if(!TextUtils.isEmpty(errorMsg))
        	OtherUtilities.showToast(errorMsg);
    }


    public abstract void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqId);

    @Override
    public void onNetroidSuccessListener(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        // Skipped once onDestroy has nulled the map, but the dialog is still closed below.
        if (mReqQueue != null) {
            // Every branch reaches onNetroidSuccess, so subclasses must check the code themselves;
            // only codes above 1000 also go through processResponseErrorCode.
            if (1 == (data.getCode())) {
                onNetroidSuccess(apiType, data, reqStr);
            }
            else if (1000 < data.getCode()) {
                processResponseErrorCode(apiType, (data.getCode()), data.getMsg());
                onNetroidSuccess(apiType, data, reqStr);
            }
            else {
                onNetroidSuccess(apiType, data, reqStr);
            }
        }

        closeProgressDialog(reqStr);
    }

    @Override
    public void onNetroidErrorListener(int errorCode, String errorMessage, String reqStr) {
        if (mReqQueue != null) {
            // Shows the error text if there is any, else logs the code and, when known, the
            // request id.
            if (!TextUtils.isEmpty(errorMessage)) {
                OtherUtilities.showToast(errorMessage);
            } else {
                if (reqStr != null) {
                    Print.e("errtag", "Error code : " + errorCode + ", request id : " + reqStr);
                } else {
                    Print.e("errtag", "Error code : " + errorCode);
                }
            }
        }

        closeProgressDialog(reqStr);
    }

    /** 当http通信成功异步线程回调时调用用于更新UI */
    public abstract void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object o);
    /** 当http通信错误是异步线程回调时用于更新UI */
    protected void onHttpError(Result result) {
        // Prefers the server's message and otherwise logs the op code and request URL.
        if (result.retbean != null && !TextUtils.isEmpty(result.retbean.getMsg())) {
            OtherUtilities.showToast(result.retbean.getMsg());
        } else {
            Print.e("errtag", "Error code : " + result.opCode + ", request url : " + result.req.api.url);
        }
    }

    /**
     * 异步处理
     *
     */
    public class UiHandler extends Handler {

        /**
         * Messages are dropped once the referenced fragment has been collected.
         */
        private WeakReference<BaseFragment> mContext;

        public UiHandler(BaseFragment context) {
            mContext = new WeakReference<BaseFragment>(context);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mContext != null && mContext.get() != null) {
                BaseFragment factivity = mContext.get();
                if (factivity.mCurrWinOpen) {
                    // arg1 carries the outcome: 2 is download progress with obj passed through, 1
                    // success, above 1000 a business error that still reaches onHttpSuccess, and
                    // anything else goes to onHttpError.
                    if (2 == msg.arg1) {
                        //下载文件进度
                        onHttpSuccess(HttpApi.AType.DOWNLOAD_FILE_PROGRESS, null, msg.obj);
                    } else if (1 == msg.arg1) {
                        //请求成功
                        final Result result = (Result) msg.obj;
                        // Each result path closes its request's dialog entry first; progress
                        // messages do not, so the dialog stays up during a download.
                        closeProgressDialog(result.req.requesterId);
                        onHttpSuccess(result.req.api.atype, result.retbean, result.req);
                    } else if (1000 < msg.arg1) {
                        //业务错误
                        final Result result = (Result) msg.obj;
                        closeProgressDialog(result.req.requesterId);
                        // With no response bean no message is shown, and onHttpSuccess receives
                        // null data.
                        if (result.retbean != null) {
                            processResponseErrorCode(result.req.api.atype, result.opCode, result.retbean.getMsg());
                        }
                        onHttpSuccess(result.req.api.atype, result.retbean, result.req);
                    } else {
                        //其它任何错误
                        final Result result = (Result) msg.obj;
                        closeProgressDialog(result.req.requesterId);
                        onHttpError(result);
                    }
                }
            }
        }
    }
}
