/*
 * Loads images into ImageViews. loadImage builds the cache key with ImageFetcher.getURLWithSize,
 * tags the view with it, and either shows a cached bitmap at once or queues a job on a
 * three-thread pool shared by all workers. The job waits while paused, gets the bitmap from the
 * subclass's processBitmap, stores it in the cache and posts it to the main thread. There it is
 * shown only if the view's tag still equals the key. setPauseWork and setExitTasksEarly use
 * mPauseWorkLock to hold or release queued jobs.
 */
package com.veldania.souyue.ent.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image into an ImageView off the main thread: from the memory cache when there,
 * else by processBitmap; shows the loading image meanwhile. A view reused for another URL
 * before its image arrives keeps the newer one.
 */
public abstract class ImageWorker {
    /** The size key that asks for the image as stored. */
    public static final String IMAGE_SIZE_ORIGINAL = "";

    /**
     * Static, so every worker in the process shares these three threads.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    /**
     * Bound to the main looper so results from pool threads reach the views on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Resources mResources;
    private ImageCache mImageCache;
    private Bitmap mLoadingBitmap;
    /**
     * When true, queued jobs return before loading anything.
     */
    private boolean mExitTasksEarly = false;
    private final Object mPauseWorkLock = new Object();
    private boolean mPauseWork = false;

    protected ImageWorker(Context context) {
        mResources = context.getResources();
    }

    public void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, null);
    }

    public void loadImage(final String url, final ImageView imageView, String sizeKey) {
        // With an empty URL or no view nothing happens, and the view keeps what it showed.
        if (url == null || url.length() == 0 || imageView == null) {
            return;
        }
        final String key = ImageFetcher.getURLWithSize(url, sizeKey);
        Bitmap cached = mImageCache == null ? null : mImageCache.get(key);
        // The tag is set before anything else, so a later load of another key on this view wins:
        // the earlier job's result then fails the tag check.
        imageView.setTag(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Without a loading image, a reused view keeps its old picture until the new one arrives.
        if (mLoadingBitmap != null) {
            imageView.setImageBitmap(mLoadingBitmap);
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                waitWhilePaused();
                if (mExitTasksEarly) {
                    return;
                }
                final Bitmap bitmap = processBitmap(key);
                // A failed load leaves the loading image in place.
                if (bitmap == null) {
                    return;
                }
                if (mImageCache != null) {
                    mImageCache.put(key, bitmap);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Suppose a grid cell asked for A and, once reused, for B. When A's bitmap
                        // arrives the tag is B, so A is cached but not shown.
                        if (key.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private void waitWhilePaused() {
        synchronized (mPauseWorkLock) {
            // Loops to recheck after each wake, and exiting early also ends the wait. On interrupt
            // the job goes on as if it had been resumed.
            while (mPauseWork && !mExitTasksEarly) {
                try {
                    mPauseWorkLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
    }

    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    public void addImageCache(Context context, String diskCacheDirectoryName) {
        // The name only goes into the params; the cache it reaches holds bitmaps in memory.
        mImageCache = ImageCache.getInstance(new ImageCache.ImageCacheParams(context, diskCacheDirectoryName));
    }

    public void addImageCache(android.support.v4.app.FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        // The FragmentManager is not used. The params apply only if no shared cache exists yet.
        mImageCache = ImageCache.getInstance(cacheParams);
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        // Clears the pause so waiting jobs wake up and see the exit flag.
        setPauseWork(false);
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            // Only an unpause wakes the waiters, which then recheck both flags.
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    public void flushCache() {
    }

    public void clearCache() {
        if (mImageCache != null) {
            mImageCache.clear();
        }
    }

    public void closeCache() {
    }

    /** Makes the bitmap for the given URL; runs off the main thread. */
    protected abstract Bitmap processBitmap(Object data);
}
