// Stand-in for the netroid library (not served by any registry): the request queue and its worker threads.
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.cache.DiskCache;
import com.duowan.mobile.netroid.error.NetroidError;
import com.duowan.mobile.netroid.toolinterface.Delivery;
import com.duowan.mobile.netroid.toolinterface.Network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 请求队列：start()之后由threadPoolSize个工作线程执行加入的请求，
 * 结果在主线程（Looper.getMainLooper()）中回调给请求的Listener。
 */
public class RequestQueue {

    /**
     * cancelAll使用的过滤器
     */
    public interface RequestFilter {
        public boolean apply(Request<?> request);
    }

    private final Network mNetwork;
    private final int mThreadPoolSize;
    private final DiskCache mDiskCache;
    private final Delivery mDelivery;

    /** 等待执行的请求 */
    private final BlockingQueue<Request<?>> mWaitingQueue = new LinkedBlockingQueue<Request<?>>();
    /** 已加入、尚未结束的请求 */
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

    private Thread[] mDispatchers;

    public RequestQueue(Network network, int threadPoolSize, DiskCache diskCache) {
        mNetwork = network;
        mThreadPoolSize = threadPoolSize;
        mDiskCache = diskCache;
        mDelivery = new MainThreadDelivery();
        mNetwork.setDelivery(mDelivery);
    }

    /**
     * 启动工作线程。
     */
    public synchronized void start() {
        if (mDispatchers != null) {
            return;
        }
        mDispatchers = new Thread[mThreadPoolSize];
        for (int i = 0; i < mThreadPoolSize; i++) {
            Thread dispatcher = new Thread(new Dispatcher(), "NetroidDispatcher-" + i);
            dispatcher.setDaemon(true);
            dispatcher.start();
            mDispatchers[i] = dispatcher;
        }
    }

    /**
     * 加入请求，等待工作线程执行。
     */
    public <T> Request<T> add(Request<T> request) {
        request.setRequestQueue(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mWaitingQueue.add(request);
        return request;
    }

    /**
     * 取消所有被过滤器选中的请求，每个请求回调一次onCancel。
     */
    public void cancelAll(RequestFilter filter) {
        List<Request<?>> canceled = new ArrayList<Request<?>>();
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (!request.isCanceled() && filter.apply(request)) {
                    canceled.add(request);
                }
            }
        }
        for (Request<?> request : canceled) {
            request.cancel();
            mWaitingQueue.remove(request);
            mDelivery.postCancel(request);
        }
    }

    /**
     * 取消所有tag相同的请求。
     */
    public void cancelAll(final Object tag) {
        if (tag == null) {
            return;
        }
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return tag.equals(request.getTag());
            }
        });
    }

    void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    /**
     * 在工作线程中执行一个请求：先查缓存，再取本地结果或请求网络，然后发布结果。
     */
    private <T> void process(Request<T> request) {
        if (request.isCanceled()) {
            return;
        }
        try {
            String cacheKey = null;
            if (request.shouldCache() && mDiskCache != null) {
                cacheKey = request.getCacheKey();
                if (!request.isForceUpdate()) {
                    DiskCache.Entry entry = mDiskCache.get(cacheKey);
                    if (entry != null && !entry.isExpired()) {
                        NetworkResponse cached = new NetworkResponse(200, entry.data, null, entry.charset);
                        mDelivery.postResponse(request, request.parseNetworkResponse(cached), false);
                        return;
                    }
                }
            }

            boolean isNetwork = false;
            NetworkResponse response = request.perform();
            if (response == null) {
                isNetwork = true;
                response = mNetwork.performRequest(request);
            }
            if (request.isCanceled()) {
                return;
            }
            T result = request.parseNetworkResponse(response);
            if (cacheKey != null && isNetwork) {
                mDiskCache.put(cacheKey, response.data, response.charset,
                        System.currentTimeMillis() + request.getCacheExpireTime());
            }
            mDelivery.postResponse(request, result, isNetwork);
        } catch (NetroidError error) {
            mDelivery.postError(request, error);
        } catch (RuntimeException e) {
            mDelivery.postError(request, new NetroidError(e));
        }
    }

    private class Dispatcher implements Runnable {
        @Override
        public void run() {
            while (true) {
                Request<?> request;
                try {
                    request = mWaitingQueue.take();
                } catch (InterruptedException e) {
                    return;
                }
                process(request);
            }
        }
    }

    /**
     * 在主线程中发布结果；请求已取消或已发布过结束回调时丢弃。
     */
    private static class MainThreadDelivery implements Delivery {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public <T> void postResponse(final Request<T> request, final T response, final boolean isNetwork) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled() && request.markDelivered()) {
                        request.deliverSuccess(response, isNetwork);
                    }
                    request.finish();
                }
            });
        }

        @Override
        public void postError(final Request<?> request, final NetroidError error) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled() && request.markDelivered()) {
                        request.deliverError(error);
                    }
                    request.finish();
                }
            });
        }

        @Override
        public void postCancel(final Request<?> request) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.markDelivered()) {
                        request.deliverCancel();
                    }
                    request.finish();
                }
            });
        }
    }
}
