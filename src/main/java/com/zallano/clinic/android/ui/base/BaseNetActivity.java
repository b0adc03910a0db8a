/*
 * Base for screens that make network requests through the shared Netroid and HttpClient kits taken
 * from SLYSH. It tracks each pending request id in mReqQueue alongside a single spinning progress
 * dialog. A subclass starts a request, then calls showProgressDialog with the id and kit type.
 * Each reply, through the Netroid listener callbacks or UiHandler messages, removes its id with
 * closeProgressDialog, and the dialog is dismissed only once the queue is empty. Dismissing the
 * dialog, by back key or onPause, cancels every request still queued, each through the kit its
 * TypeKit names.
 */
package com.zallano.clinic.android.ui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 基于网络请求的基类（支持netroid,httpclient请求）
 * HttpKit 与 NetroidKit 实例取自 SLYSH
 */
public abstract class BaseNetActivity extends BaseActivity implements NetroidUIListener {
    /**
     * Created in onCreate with no Looper argument, so its messages are handled on the main thread.
     */
    protected UiHandler mUiHandler; //UI主线程
    /**
     * True from onResume until onStop; UiHandler drops every message while it is false, including
     * before the first onResume.
     */
    public boolean mCurrWinOpen = false; //当前窗口状态(true 正常可操作 false 不可操作)
    protected HttpKit hKit; //HttpKit请求工具
    protected NetroidKit nKit; //Netroid请求工具
    protected Handler mMsgHandler;
    /**
     * Maps request id to the kit that sent it, so removeAllRequest can cancel each one with the
     * right method. It is set to null in onDestroy, and the reply callbacks check for that before
     * dispatching.
     */
    protected HashMap<String, TypeKit> mReqQueue; // 请求队列
    private Dialog mResponseServerDialogWindow; /*弹出对话框(等待请求响应)*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReqQueue = new HashMap<String, TypeKit>();
        mUiHandler = new UiHandler(this);
        hKit = SLYSH.htKit;
        nKit =SLYSH.nrKit;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCurrWinOpen = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        /*移除请求队列中所有请求*/
        removeAllRequest();
        // The empty id bypasses the queue check, so a showing dialog is always dismissed here, and
        // its dismiss listener then runs removeAllRequest again on the now empty queue.
        closeProgressDialog("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCurrWinOpen = false;
    }

    @Override
    protected void onDestroy() {
        // Cleared and nulled before super.onDestroy, so late Netroid callbacks see a null queue
        // and skip dispatching to the subclass.
        if(null != mReqQueue){
            mReqQueue.clear();
            mReqQueue = null;
        }
        super.onDestroy();
    }

    /**
     * 请求方式枚举（用于区分取消请求时使用哪种方法）
     * HTTPCLIENT
     * Netroid
     */
    public enum TypeKit {
        HTTP,
        NETROID
    }

    /**
     * Cancels every queued request through its own kit, then empties the queue; entries with an
     * empty id are not cancelled but are still removed by the final clear. Synchronized on the
     * map, the same lock showProgressDialog and closeProgressDialog take for their put and remove.
     */
    protected void removeAllRequest(){
        synchronized (mReqQueue) {
            Set<Map.Entry<String, TypeKit>> entryset = mReqQueue.entrySet();
            if(null != entryset && 0 != entryset.size()) {
                for (Map.Entry<String, TypeKit> entry : entryset) {
                    String key = entry.getKey();
                    if(TextUtils.isEmpty(key))
                    {
                        continue;
                    }

                    TypeKit val = entry.getValue();
                    if (null != val && TypeKit.NETROID == val) {
                        nKit.cancelNetroidRequest(key); //移除netroid请求对象
                    }else if(null != val && TypeKit.HTTP == val){
                        hKit.cancelSynRequest(key);
                    }
                }
                mReqQueue.clear();
            }
        }
    }
    /**
     * 显示进度条(带信息)
     *
     * @param message 显示信息
     */
    public void showProgressDialog(String message,  String reqId, TypeKit t){
        // The id is registered even when the dialog is already up, so several requests can share
        // one dialog; registering the same id twice keeps one entry, and a single close for it
        // empties that slot.
        if(!TextUtils.isEmpty(reqId) && null != t){
            synchronized (mReqQueue) {
                mReqQueue.put(reqId, t);
            }
        }
        // A new dialog is built only when none is showing; otherwise the message of the call that
        // built the current one stays on screen.
        if (mResponseServerDialogWindow == null || !mResponseServerDialogWindow.isShowing()) {
            View mView = getLayoutInflater().inflate(R.layout.progressdialog, null);
            ImageView spaceshipImage = (ImageView) mView.findViewById(R.id.imageProgressDialog);
            TextView tipTextView = (TextView) mView.findViewById(R.id.tipTextView);

            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.progress_anim);
            spaceshipImage.startAnimation(hyperspaceJumpAnimation);

            tipTextView.setText(message);
            mResponseServerDialogWindow = new Dialog(this, R.style.ProgressRoundTheme);
            mResponseServerDialogWindow.setContentView(mView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mResponseServerDialogWindow.setCancelable(true); //true是可以通过返回键来取消等待进度对话框,false是不可以通过返回键取消等待进度对话框
            mResponseServerDialogWindow.setCanceledOnTouchOutside(false);
            mResponseServerDialogWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field lets the next showProgressDialog build a fresh dialog;
                    // cancelling the whole queue means backing out of the dialog abandons all
                    // pending requests, not only the latest.
                    mResponseServerDialogWindow = null;
                    removeAllRequest();
                }
            });

            mResponseServerDialogWindow.show();
        }
    }

    public void closeProgressDialog(String reqId) {

        // With an empty id, or once the queue is null after onDestroy, the dialog is dismissed
        // unconditionally. Example: requests A and B queued; closing A leaves size 1 and the
        // dialog stays, closing B leaves 0 and it is dismissed.
        boolean toDismiss = true;
        if(!TextUtils.isEmpty(reqId) && null != mReqQueue){
            synchronized (mReqQueue) {
                mReqQueue.remove(reqId);
            }
            int size = mReqQueue.size(); /*获取请求队列长度*/
            if(0 < size){
                toDismiss = false;
            }
        }

        if(toDismiss && mResponseServerDialogWindow != null && mResponseServerDialogWindow.isShowing()){
            mResponseServerDialogWindow.dismiss();
        }
    }
    /**
     * 处理错误码
     * @param apiType
     * @param opCode
     * @param errorMsg
     */
    protected void processResponseErrorCode(HttpApi.AType apiType,int opCode, String errorMsg){
        // The default handling only toasts a non-empty server message; apiType and opCode are
        // passed for subclasses that override this.
        if(!TextUtils.isEmpty(errorMsg)) {
            OtherUtilities.showToast(errorMsg);
        }
    }
    /**
     * 供Netroid 异步数据处理后回调使用
     */
    @Override
    public void onNetroidSuccessListener(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        if (null != mReqQueue) {
            // Code 1 is success. Codes above 1000 first go through processResponseErrorCode and
            // then still reach onNetroidSuccess, so subclasses must check the code themselves. Any
            // other code is only logged.
            if(1 == data.getCode()){
                onNetroidSuccess(apiType, data, reqStr);
            }else if(1000 < data.getCode()){
                processResponseErrorCode(apiType,data.getCode(),data.getMsg());
                onNetroidSuccess(apiType, data, reqStr);
            }else{
                Print.e("errtag","There must be something wrong");
            }
        }

        // Runs even when the queue is null, so the dialog is closed after teardown as well.
        this.closeProgressDialog(reqStr); /*关闭进度条*/
    }

    @Override
    public void onNetroidErrorListener(int errorCode, String errorMessage, String reqStr) {
        if (null != mReqQueue) {
            // A non-empty message is toasted; otherwise the code and request id are only written
            // to the log.
            if(!TextUtils.isEmpty(errorMessage)) {
                OtherUtilities.showToast(errorMessage);
            }else {
                if(null != reqStr)
                    Print.e("errtag","Error code : " + errorCode + ", request id : "+ reqStr);
                else
                    Print.e("errtag","Error code : " + errorCode);
            }
        }

        closeProgressDialog(reqStr); /*关闭进度条*/
    }
    /**
     * 自动处理错误返回
     * @param result
     */
    protected void onHttpError(Result result){
        // Prefers the server's own message; without one, only the op code and request URL are
        // logged.
        if(null != result.retbean && !TextUtils.isEmpty(result.retbean.getMsg())) {

            OtherUtilities.showToast(result.retbean.getMsg()); //后台错误提示信息
        }else {
            Print.e("errtag","Error code : " + result.opCode + ", request url : "+ result.req.api.url);
        }
    }

    /**
     * 用于在（异步回调完成）时，刷新界面用
     * @param apiType
     * @param data
     */
    public abstract void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr);
    public abstract void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj);

    /**
     * Ui消息传递Handler (绑定至主线程)
     */
    public class UiHandler extends Handler {
        private WeakReference<BaseNetActivity> mContext;

        public UiHandler(BaseNetActivity context) {
            mContext = new WeakReference<BaseNetActivity>(context);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            // The activity is held weakly, so once it has been collected, messages are discarded.
            if(null == mContext || null == mContext.get()) {
                return ;
            }

            BaseNetActivity factivity = mContext.get();
            if( !factivity.mCurrWinOpen ) {  //Activity不活动了，不进行处理了
                return ;
            }
            // arg1 picks the handling. 2 carries download progress in obj with no Result. 1 is a
            // successful Result. Values above 1000 are an error code whose Result still goes to
            // onHttpSuccess. Anything else goes to onHttpError.
            if(2 == msg.arg1){ /*文件下载过程中 添加特殊处理*/
                onHttpSuccess(HttpApi.AType.DOWNLOAD_FILE_PROGRESS,null,msg.obj);
            }else if(1 == msg.arg1){ /*处理网络数据*/
                Result result = (Result)msg.obj;
                // Each Result branch removes its requester id from the queue before calling into
                // the subclass.
                closeProgressDialog(result.req.requesterId);
                onHttpSuccess(result.req.api.atype, result.retbean, result.req);
            }else if(1000 < msg.arg1){ //处理错误码
                Result result = (Result)msg.obj;
                closeProgressDialog(result.req.requesterId);
                // Only a reply body carries a message to show; onHttpSuccess still runs and may
                // receive a null retbean.
                if(null != result.retbean){
                    processResponseErrorCode(result.req.api.atype,result.opCode,result.retbean.getMsg());
                }
                onHttpSuccess(result.req.api.atype, result.retbean, result.req);
            }else { /*错误处理*/
                Result result = (Result) msg.obj;
                closeProgressDialog(result.req.requesterId);
                onHttpError(result);
            }
        }
    }
}
