// Stand-in for the netroid library (not served by any registry): loads images through the RequestQueue.
package com.duowan.mobile.netroid.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.BitmapImageCache;
import com.duowan.mobile.netroid.error.NetroidError;

/**
 * 图片加载：先查内存缓存，没有时通过RequestQueue下载并解码（按最大宽高缩小），
 * 解码结果放入内存缓存。get()须在主线程调用，ImageListener也在主线程回调。
 */
public class ImageLoader {

    /**
     * 图片加载的回调。
     */
    public interface ImageListener {
        /**
         * @param response    图片，getBitmap()为null表示还没有（或没有）图片，应显示默认图
         * @param isImmediate true表示在get()调用中直接返回（缓存命中或正在加载）
         * @param isNetwork   true表示图片来自网络
         */
        public void onSuccess(ImageContainer response, boolean isImmediate, boolean isNetwork);

        public void onError(NetroidError error);
    }

    /**
     * 一次加载的结果。
     */
    public static class ImageContainer {
        private final Bitmap mBitmap;
        private final String mRequestUrl;

        public ImageContainer(Bitmap bitmap, String requestUrl) {
            mBitmap = bitmap;
            mRequestUrl = requestUrl;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }
    }

    private final RequestQueue mRequestQueue;
    private final BitmapImageCache mCache;

    public ImageLoader(RequestQueue queue, BitmapImageCache cache) {
        mRequestQueue = queue;
        mCache = cache;
    }

    /**
     * 把图片显示到view上的ImageListener：加载中或没有图片时显示defaultImageResId，
     * 出错时显示errorImageResId（为0时不改变view）。
     */
    public static ImageListener getImageListener(final ImageView view,
                                                 final int defaultImageResId, final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onSuccess(ImageContainer response, boolean isImmediate, boolean isNetwork) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }

            @Override
            public void onError(NetroidError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }

    public ImageContainer get(String requestUrl, ImageListener listener) {
        return get(requestUrl, null, listener, 0, 0, false);
    }

    /**
     * 加载图片。
     *
     * @param tag         请求的tag，可用RequestQueue.cancelAll(tag)取消；null时以地址为tag
     * @param maxWidth    最大宽度，0表示不限
     * @param maxHeight   最大高度，0表示不限
     * @param forceUpdate true表示不使用内存缓存中的图片
     */
    public ImageContainer get(final String requestUrl, Object tag, final ImageListener listener,
                              int maxWidth, int maxHeight, boolean forceUpdate) {
        // This stub makes no thread check, unlike the library's ImageLoader, which throws when
        // get() is called off the main thread.
        if (TextUtils.isEmpty(requestUrl)) {
            ImageContainer empty = new ImageContainer(null, requestUrl);
            listener.onSuccess(empty, true, false);
            return empty;
        }

        final String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
        if (!forceUpdate) {
            Bitmap cached = mCache.getBitmap(cacheKey);
            if (cached != null) {
                ImageContainer container = new ImageContainer(cached, requestUrl);
                listener.onSuccess(container, true, false);
                return container;
            }
        }

        // 加载期间先显示默认图
        ImageContainer loading = new ImageContainer(null, requestUrl);
        listener.onSuccess(loading, true, false);

        // Each call that misses the memory cache adds its own request in this stub; the library's
        // ImageLoader instead joins calls for the same cache key onto one request already in
        // flight.
        Request<Bitmap> request = buildRequest(requestUrl, maxWidth, maxHeight, new Listener<Bitmap>() {
            @Override
            public void onSuccess(Bitmap response, boolean isNetwork) {
                mCache.putBitmap(cacheKey, response);
                listener.onSuccess(new ImageContainer(response, requestUrl), false, isNetwork);
            }

            @Override
            public void onError(NetroidError error) {
                listener.onError(error);
            }
        });
        request.setTag(tag != null ? tag : requestUrl);
        mRequestQueue.add(request);
        return loading;
    }

    /**
     * 生成下载并解码图片的请求；子类可为本地地址返回不经网络的请求。
     */
    protected Request<Bitmap> buildRequest(String requestUrl, int maxWidth, int maxHeight,
                                           Listener<Bitmap> listener) {
        return new ImageRequest(requestUrl, maxWidth, maxHeight, listener);
    }

    private static String getCacheKey(String url, int maxWidth, int maxHeight) {
        return "#W" + maxWidth + "#H" + maxHeight + url;
    }

    /**
     * GET图片并在工作线程中解码，宽高超过maxWidth/maxHeight时按比例缩小。
     */
    protected static class ImageRequest extends Request<Bitmap> {
        private final int mMaxWidth;
        private final int mMaxHeight;

        public ImageRequest(String url, int maxWidth, int maxHeight, Listener<Bitmap> listener) {
            super(Method.GET, url, listener);
            mMaxWidth = maxWidth;
            mMaxHeight = maxHeight;
        }

        @Override
        protected Bitmap parseNetworkResponse(NetworkResponse response) throws NetroidError {
            byte[] data = response.data;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int width = options.outWidth;
            int height = options.outHeight;

            int sampleSize = 1;
            while ((mMaxWidth > 0 && width / (sampleSize * 2) >= mMaxWidth)
                    || (mMaxHeight > 0 && height / (sampleSize * 2) >= mMaxHeight)) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                throw new NetroidError("Can not decode image: " + getUrl());
            }

            float scale = 1f;
            if (mMaxWidth > 0 && bitmap.getWidth() > mMaxWidth) {
                scale = Math.min(scale, (float) mMaxWidth / bitmap.getWidth());
            }
            if (mMaxHeight > 0 && bitmap.getHeight() > mMaxHeight) {
                scale = Math.min(scale, (float) mMaxHeight / bitmap.getHeight());
            }
            if (scale < 1f) {
                int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
                int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            return bitmap;
        }
    }
}
