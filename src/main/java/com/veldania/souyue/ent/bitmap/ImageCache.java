/*
 * A process-wide LruCache of bitmaps keyed by string, with its budget counted in kilobytes. The
 * first call to getInstance fixes the size, and later params are ignored.
 */
package com.veldania.souyue.ent.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps decoded images in memory by URL, sized as a share of the VM's memory.
 */
public class ImageCache {
    private static ImageCache shared;
    private final LruCache<String, Bitmap> memCache;

    private ImageCache(ImageCacheParams params) {
        // The budget in KB is share × max heap bytes / 1024, at least 1024. For example, 0.1 of a
        // 67108864-byte heap gives 6553.6, rounded to 6554 KB.
        int size = Math.max(1024, Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024));
        memCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are in KB to match the budget. The floor of 1 keeps a bitmap under 1 KB
                // from counting as 0.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    /** One cache for the app, made on first use. */
    public static synchronized ImageCache getInstance(ImageCacheParams params) {
        // Only the first caller's params count; every later caller gets this same cache.
        if (shared == null) {
            shared = new ImageCache(params);
        }
        return shared;
    }

    public Bitmap get(String key) {
        // A null key returns null here because LruCache.get throws on null.
        return key == null ? null : memCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        // A null key or bitmap is skipped, since LruCache.put throws on null.
        if (key != null && bitmap != null) {
            memCache.put(key, bitmap);
        }
    }

    public void clear() {
        memCache.evictAll();
    }

    public static class ImageCacheParams {
        public final String uniqueName;
        /**
         * The default share is 0.1; setMemCacheSizePercent accepts 0.05 to 0.8 inclusive.
         */
        public float memCacheSizePercent = 0.1f;

        public ImageCacheParams(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
        }

        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.05f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.05 and 0.8 (inclusive)");
            }
            memCacheSizePercent = percent;
        }
    }
}
