// Stand-in for the netroid library (not served by any registry): the in-memory bitmap cache.
package com.duowan.mobile.netroid.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存中的图片缓存，按图片占用的字节数计算大小，超出maxSize时淘汰最久未使用的图片。
 */
public class BitmapImageCache {

    private final LruCache<String, Bitmap> mCache;

    public BitmapImageCache(int maxSize) {
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public Bitmap getBitmap(String key) {
        return mCache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mCache.put(key, bitmap);
        }
    }
}
