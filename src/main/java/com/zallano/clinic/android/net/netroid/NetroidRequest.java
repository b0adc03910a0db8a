/*
 * Builds Netroid HTTP requests for the clinic API and reports outcomes to two callbacks: an
 * optional BaseListener that receives an AType plus a numeric result code, and a
 * NetroidUIListener, never null-checked, that receives either the parsed ResultBean or an error
 * code and message. Each builder joins the HttpHost URI, the API path and HttpApi.apiSuffixCode
 * into a URL, reads the body as ResultBean<cls> through the type helper and Gson, and sets a retry
 * policy. The form variant hands parsing to MyProcessRunnable on a new thread and posts the UI
 * callback back through a Handler, while the upload and GET variants parse inside the Netroid
 * callback itself. Codes used here are 10 for transport failure, 13 for malformed JSON, 14 for any
 * other parse exception and 15 for cancellation.
 */
package com.zallano.clinic.android.net.netroid;

import android.os.Handler;
import android.os.Message;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.error.AuthFailureError;
import com.duowan.mobile.netroid.error.NetroidError;
import com.duowan.mobile.netroid.request.MultipartRequest;
import com.duowan.mobile.netroid.request.StringRequest;
import com.duowan.mobile.netroid.toolinterface.DefaultRetryPolicy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zallano.clinic.android.net.BaseListener;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.reminder.YiXinReminderActivity;
import com.zallano.clinic.android.utility.FileLog;
import com.zallano.clinic.android.utility.Print;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;

/**
 * All members are static, and each builder returns its request without adding it to any queue, so
 * the caller must submit it, for example to a RequestQueue built by NetroidUtil.
 */
public class NetroidRequest {
    private final static String TAG = NetroidRequest.class.getSimpleName();

    /**
     * Creates a ParameterizedType that reads as raw<args...>, for example ResultBean<cls>, so Gson
     * fills ResultBean's generic payload as an instance of cls instead of leaving the type
     * argument unresolved.
     */
    private static ParameterizedType type(final Class<?> raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            // Returns the varargs array itself, and every caller in this class passes exactly one
            // argument type.
            public Type[] getActualTypeArguments() {
                return args;
            }

            // A null owner describes the type as having no enclosing class.
            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * Builds a request with method code 1 whose form fields come from getParams. On success it
     * starts one new thread per response to run MyProcessRunnable, while error and cancel are
     * reported at once on the callback thread. h, api, params and listener are dereferenced
     * without null checks, and only baseListener may be null.
     */
    protected static StringRequest submit(final HttpHost h, final HttpApi.ABean api,
                                          final String reqStr,
                                          final HashMap<String, String> params,
                                          final Class<?> cls, final BaseListener baseListener,
                                          final NetroidUIListener listener) {
        // No separator is inserted, because HttpHost.toURI gives scheme, host and port without a
        // trailing slash, so api.url must bring its own leading path separator, and the suffix
        // always comes last.
        String urlpath = h.toURI() + api.url + HttpApi.apiSuffixCode();
        // It is captured as a final local so the anonymous callbacks, which run after this method
        // has returned, still tag their results with this request's AType.
        final HttpApi.AType atype = api.atype;
        Print.d(TAG, "Netroid submit : url=" + urlpath);
        StringRequest req = new StringRequest(1, urlpath,
                new Listener<String>() {
                    // Passing processType 1 (processTypeSuccess) makes MyProcessRunnable.run take
                    // its parsing branch; a fresh Thread is created for every successful response,
                    // with no pool or limit.
                    @Override
                    public void onSuccess(String response, boolean isNetwork) {
                        //在子线程中解析返回结果
                        new Thread(new MyProcessRunnable(1, response, isNetwork, atype, reqStr, cls, baseListener, listener)).start();
                    }

                    // Both listeners get code 10 before anything is logged, and the HTTP status is
                    // logged only when Netroid attached a networkResponse, so a failure without
                    // one reaches the listeners with no log line.
                    @Override
                    public void onError(NetroidError error) {
                        if (baseListener != null) {
                            baseListener.onNetroidResponse(atype, 10, null, reqStr);
                        }
                        listener.onNetroidErrorListener(10, "网络异常", reqStr);
                        if (error != null && error.networkResponse != null) {
                            Print.e(TAG, "error is : " + error.networkResponse.statusCode + ", request = " + String.valueOf(atype));
                        }
                    }

                    // Cancellation is reported as code 15 with an empty message, so a UI listener
                    // can tell it apart from a network error by the code alone.
                    @Override
                    public void onCancel() {
                        if (baseListener != null) {
                            baseListener.onNetroidResponse(atype, 15, null, reqStr);
                        }
                        listener.onNetroidErrorListener(15, "", reqStr);
                        Print.e(TAG, "client cancel request, request = " + String.valueOf(atype));
                    }
                }) {
            // Returns the caller's own map object rather than a copy; params must be non-null, or
            // the toString in the log call throws NullPointerException before anything is
            // returned.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Print.d(TAG, "params : " + params.toString());
                return params;
            }
        };
        // In DefaultRetryPolicy's argument order this means a 60000 ms timeout and 3 retries, with
        // 1 as the backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 3, 1));
        return req;
    }

    /**
     * Builds a multipart upload of the named files together with the text params. Unlike submit,
     * it parses on whichever thread Netroid calls onSuccess on, and it does not intercept codes
     * 1011 or 1999, so every parsed result goes to both listeners.
     */
    protected static MultipartRequest submitFiles(final HttpHost h,
                                                  final HttpApi.ABean api,
                                                  final HashMap<String, File> files,
                                                  final String reqStr,
                                                  final HashMap<String, String> params,
                                                  final Class<?> cls, final BaseListener baseListener,
                                                  final NetroidUIListener listener) {
        String urlpath = h.toURI() + api.url + HttpApi.apiSuffixCode();
        final HttpApi.AType apiType = api.atype;
        Print.d(TAG, "Netroid submitFiles : url=" + urlpath);

        MultipartRequest request = new MultipartRequest(urlpath,
                new Listener<String>() {
                    @Override
                    public void onSuccess(String response, boolean isNetwork) {
                        Print.d(TAG, "jsonObject==" + response);
                        Print.d(TAG, "apiType==" + String.valueOf(apiType));
                        FileLog.log(TAG, "apiType==" + String.valueOf(apiType));
                        Gson gson = new Gson();
                        try {
                            // The target type is rebuilt for each response. With an empty body
                            // Gson returns null, so data.getCode() throws NullPointerException,
                            // which the generic catch below reports as code 14.
                            Type objectType = type(ResultBean.class, cls);
                            ResultBean<?> data = gson.fromJson(response, objectType);
                            if (baseListener != null) {
                                // baseListener receives the server's code from the body even when
                                // it is a failure code, and the UI listener still gets the success
                                // callback, so it has to inspect data.getCode() itself.
                                baseListener.onNetroidResponse(apiType, data.getCode(), data, reqStr);
                            }
                            listener.onNetroidSuccessListener(apiType, data, reqStr);
                        } catch (JsonSyntaxException e) {
                            // For malformed JSON, baseListener gets 13 with null data and the UI
                            // listener then gets 13 with a format-error message; both logs include
                            // the raw response so the bad body can be inspected.
                            FileLog.log(TAG, "processNetroid -- JsonSyntaxException info=" + e.toString() + ",result=" + response);
                            Print.w(TAG, "processNetroid -- JsonSyntaxException info=" + e.getMessage() + ",result=" + response);
                            if (baseListener != null) {
                                baseListener.onNetroidResponse(apiType, 13, null, reqStr);
                            }
                            listener.onNetroidErrorListener(13, "数据格式异常", reqStr);
                        } catch (Exception e) {
                            // Any other failure, including the NullPointerException from an empty
                            // body, becomes code 14 with the upload-failed message, and unlike the
                            // GET path no stack trace is printed.
                            FileLog.log(TAG, "processNetroid -- Exception info=" + e.toString());
                            Print.w(TAG, "processNetroid -- Exception info=" + e.getMessage());
                            if (baseListener != null) {
                                baseListener.onNetroidResponse(apiType, 14, null, reqStr);
                            }
                            listener.onNetroidErrorListener(14, "上传失败", reqStr);
                        }
                    }

                    // Follows the same code-10 path as submit's onError.
                    @Override
                    public void onError(NetroidError error) {
                        if (baseListener != null) {
                            baseListener.onNetroidResponse(apiType, 10, null, reqStr);
                        }
                        listener.onNetroidErrorListener(10, "网络异常", reqStr);
                        if (error != null && error.networkResponse != null) {
                            Print.e(TAG, "error is : " + error.networkResponse.statusCode + ", request = " + String.valueOf(apiType));
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (baseListener != null) {
                            baseListener.onNetroidResponse(apiType, 15, null, reqStr);
                        }
                        listener.onNetroidErrorListener(15, "", reqStr);
                        Print.e(TAG, "client cancel request, request = " + String.valueOf(apiType));
                    }
                }, files, params);
        // Uploads get a 300000 ms (five-minute) timeout and a single retry, against 60000 ms and
        // three retries for the other two builders.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));

        return request;

    }

    /**
     * Builds a request that carries its arguments in the URL. params is converted to text by
     * string concatenation, so it must already be a formatted, encoded query fragment, and a null
     * params puts the literal text "null" into the URL.
     */
    protected static StringRequest submitGet(final HttpHost h, final HttpApi.ABean api, final String reqStr,
                                             Object params, final Class<?> cls, final BaseListener baseListener,
                                             final NetroidUIListener listener) {
        String urlpath = h.toURI() + api.url;
        final HttpApi.AType atype = api.atype;

        // For example, with api.url "/a", params "?id=5" and suffix S, the URL tail is "/a?id=5"
        // followed by S, so the suffix follows params here rather than following the path as in
        // submit.
        String getPath = urlpath + params + HttpApi.apiSuffixCode();
        Print.d(TAG, "Netroid submitGet : url=" + getPath);

        // This uses the constructor without a method code and with no getParams override, so no
        // form fields are sent.
        StringRequest req = new StringRequest(getPath,
                new Listener<String>() {
                    @Override
                    public void onSuccess(String response, boolean isNetwork) {
                        Print.d(TAG, "jsonObject==" + response);
                        Print.d(TAG, "apiType==" + String.valueOf(atype));
                        FileLog.log(TAG, "apiType==" + String.valueOf(atype));
                        Gson gson = new Gson();
                        try {
                            // Parsing runs on the Netroid callback thread, as in submitFiles, with
                            // the same empty-body and error mapping, except that code 14 carries
                            // an empty message here.
                            Type objectType = type(ResultBean.class, cls);
                            ResultBean<?> data = gson.fromJson(response, objectType);
                            if (baseListener != null) {
                                baseListener.onNetroidResponse(atype, data.getCode(), data, reqStr);
                            }
                            listener.onNetroidSuccessListener(atype, data, reqStr);
                        } catch (JsonSyntaxException e) {
                            FileLog.log(TAG, "processNetroid -- JsonSyntaxException info=" + e.toString() + ",result=" + response);
                            Print.w(TAG, "processNetroid -- JsonSyntaxException info=" + e.getMessage() + ",result=" + response);
                            if (baseListener != null) {
                                baseListener.onNetroidResponse(atype, 13, null, reqStr);
                            }
                            listener.onNetroidErrorListener(13, "数据格式异常", reqStr);
                            e.printStackTrace();
                        } catch (Exception e) {
                            FileLog.log(TAG, "processNetroid -- Exception info=" + e.toString());
                            Print.w(TAG, "processNetroid -- Exception info=" + e.getMessage());
                            if (baseListener != null) {
                                baseListener.onNetroidResponse(atype, 14, null, reqStr);
                            }
                            listener.onNetroidErrorListener(14, "", reqStr);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(NetroidError error) {
                        if (baseListener != null) {
                            baseListener.onNetroidResponse(atype, 10, null, reqStr);
                        }
                        listener.onNetroidErrorListener(10, "网络异常", reqStr);
                        if (error != null && error.networkResponse != null) {
                            Print.e(TAG, "error is : " + error.networkResponse.statusCode + ", request = " + String.valueOf(atype));
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (baseListener != null) {
                            baseListener.onNetroidResponse(atype, 15, null, reqStr);
                        }
                        listener.onNetroidErrorListener(15, "", reqStr);
                        Print.e(TAG, "client cancel request, request = " + String.valueOf(atype));
                    }
                });
        // Uses the same 60000 ms, three-retry policy as submit.
        req.setRetryPolicy(new DefaultRetryPolicy(60000,
                3,
                1));
        return req;
    }

    /**
     * Carries one response from submit's onSuccess to a worker thread. run parses it and notifies
     * baseListener on that worker, then hands the UI callback to uiHandler so the
     * NetroidUIListener runs back on the thread that built this object.
     */
    private static class MyProcessRunnable implements Runnable {

        /**
         * These final ints are initialised with constants, which makes them compile-time constants
         * that can serve as case labels in uiHandler's switch.
         */
        final int processTypeSuccess = 1;
        final int processTypeError = 2;
        final int processTypeCancel = 3;
        /**
         * processType chooses the branch in run, and submit always passes processTypeSuccess.
         */
        int processType = -1;

        String response;
        boolean isNetwork;
        HttpApi.AType atype;
        String reqStr;
        Class<?> cls;
        BaseListener baseListener;
        NetroidUIListener listener;

        public MyProcessRunnable(
                int processtype, String response, boolean isNetwork, HttpApi.AType atype, String reqStr, Class<?> cls,
                BaseListener baseListener, NetroidUIListener listener) {
            this.processType = processtype;
            this.response = response;
            this.isNetwork = isNetwork;
            this.atype = atype;
            this.reqStr = reqStr;
            this.cls = cls;
            this.baseListener = baseListener;
            this.listener = listener;
        }

        /**
         * Written in run on the worker thread and read by uiHandler after processTypeSuccess
         * arrives; it stays null or partly unusable on the error paths, which never send that
         * message.
         */
        ResultBean<?> data;

        /**
         * new Handler() binds to the Looper of the thread that creates this object, because field
         * initialisers run during construction, and that thread is the one running submit's
         * onSuccess; if that thread had no Looper, construction would throw.
         */
        Handler uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages with any other what value are ignored, and processTypeError takes the
                // code from arg1 and the message text from obj.
                switch (msg.what) {
                    case processTypeSuccess:
                        listener.onNetroidSuccessListener(atype, data, reqStr);
                        break;
                    case processTypeError:
                        listener.onNetroidErrorListener(msg.arg1, (String) msg.obj, reqStr);
                        break;
                }
            }
        };

        @Override
        public void run() {
            if (processType == processTypeSuccess) {
                Print.d(TAG, "jsonObject==" + response);
                Print.d(TAG, "apiType==" + atype);
                FileLog.log(TAG, "apiType==" + atype);
                Gson gson = new Gson();
                try {
                    Type objectType = type(ResultBean.class, cls);
                    data = gson.fromJson(response, objectType);
                    // Codes 1011 and 1999 each start a reminder screen with an action string and
                    // stop there: neither baseListener nor the UI listener is called, so the
                    // request ends with no listener callback.
                    if (data.getCode() == 1011) {//被踢
                        YiXinReminderActivity.startReminder("action.slyclinic.remind.kicked.user");
                    } else if (data.getCode() == 1999) {//全部封禁
                        YiXinReminderActivity.startReminder("action.slyclinic.remind.banned.user");
                    }else {
                        // baseListener runs here on the worker thread, before the UI message is
                        // queued, so its implementation must not touch views directly.
                        if (baseListener != null) {
                            baseListener.onNetroidResponse(atype, data.getCode(), data, reqStr);
                        }
                        uiHandler.sendEmptyMessage(processTypeSuccess);
                    }
                } catch (JsonSyntaxException e) {
                    FileLog.log(TAG, "processNetroid -- JsonSyntaxException info=" + e.toString() + ",result=" + response);
                    Print.w(TAG, "processNetroid -- JsonSyntaxException info=" + e.getMessage() + ",result=" + response);
                    if (baseListener != null) {
                        baseListener.onNetroidResponse(atype, 13, null, reqStr);
                    }
                    // obtainMessage takes a pooled Message already targeted at uiHandler, so
                    // sendToTarget delivers code 13 in arg1 and the text in obj there.
                    Message msg = uiHandler.obtainMessage();
                    msg.what = processTypeError;
                    msg.arg1 = 13;
                    msg.obj = "数据格式异常";
                    msg.sendToTarget();
                    e.printStackTrace();
                } catch (Exception e) {
                    // Any other exception, including the NullPointerException when Gson returns
                    // null for an empty body, is reported as code 14 with an empty message.
                    FileLog.log(TAG, "processNetroid -- Exception info=" + e.toString());
                    Print.w(TAG, "processNetroid -- Exception info=" + e.getMessage());
                    if (baseListener != null) {
                        baseListener.onNetroidResponse(atype, 14, null, reqStr);
                    }
                    Message msg = uiHandler.obtainMessage();
                    msg.what = processTypeError;
                    msg.arg1 = 14;
                    msg.obj = "";
                    msg.sendToTarget();
                    e.printStackTrace();
                }
            } else if (processType == processTypeError) {
            } else if (processType == processTypeCancel) {
            }
        }
    }
}
