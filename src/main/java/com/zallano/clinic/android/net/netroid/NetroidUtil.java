/*
 * Builds and starts a Netroid RequestQueue: it picks an HTTP stack by Android API level, gives
 * that stack a User-Agent built from SystemInfo and the default locale, and runs four network
 * threads backed by the caller's disk cache.
 */
package com.zallano.clinic.android.net.netroid;

import android.content.Context;
import android.os.Build;

import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.DiskCache;
import com.duowan.mobile.netroid.stack.HttpClientStack;
import com.duowan.mobile.netroid.stack.HttpStack;
import com.duowan.mobile.netroid.stack.HurlStack;
import com.duowan.mobile.netroid.toolinterface.BasicNetwork;
import com.duowan.mobile.netroid.toolinterface.Network;
import com.zallano.clinic.android.utility.Print;
import com.zallano.clinic.android.utility.SystemInfo;

import java.util.Locale;

public class NetroidUtil {
    private static final String TAG = NetroidUtil.class.getSimpleName();


    /**
     * 最大并发请求数
     */
    private static final int MAX_NETWORK_THREAD_POOL_SIZE = 4;

    /**
     * 创建一个RequestQueue实例。
     */
    public static RequestQueue newRequestQueue(Context context, DiskCache diskCache) {
        int maxPoolSize = MAX_NETWORK_THREAD_POOL_SIZE;

        String userAgent = getUserAgent();

        HttpStack stack = null;
        // HurlStack is used from API 9 upward and HttpClientStack below that, and both get the
        // same User-Agent string.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStack(userAgent, null);
        } else {
            // API 9以下使用HttpClient
            stack = new HttpClientStack(userAgent);
        }

        // BasicNetwork wraps the chosen stack and is given UTF-8 as its charset.
        Network network = new BasicNetwork(stack, "UTF-8");

        RequestQueue queue = new RequestQueue(network, maxPoolSize, diskCache);
        // The queue is started before it is returned, so callers can add requests to it right
        // away.
        queue.start();

        return queue;
    }

    /**
     * 生成请求使用的User-Agent
     */
    private static String getUserAgent() {
        // For example, version name V, device model M, OS version O and language zh give
        // YiXin/V(M; Android O; zh), with no space before the opening parenthesis.
        StringBuilder sb = new StringBuilder();
        sb.append("YiXin").append("/").append(SystemInfo.getVersionName()).append("(");
        sb.append(SystemInfo.getDeviceModel()).append("; ");
        sb.append("Android ").append(SystemInfo.getOsVersion()).append("; ");
        sb.append(Locale.getDefault().getLanguage()).append(")");
        String ua = sb.toString();

        Print.v(TAG, "useragent = " + ua);
        return ua;
    }
}
