/*
 * Loads images for the image worker. processBitmap downloads the bytes for a URL and reads their
 * bounds. It then picks a power-of-two sample size against the requested width and height and
 * decodes the scaled bitmap, returning null on any failure. getURLWithSize turns a stored image
 * path into a full URL with an optional size suffix.
 */
package com.veldania.souyue.ent.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.veldania.souyue.ent.http.AppRestClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches images over HTTP and decodes them, scaled down to about the requested size.
 */
public class ImageFetcher extends ImageWorker {
    /**
     * Target size; 0 or less in either dimension turns scaling off.
     */
    private int mImageWidth;
    private int mImageHeight;

    public ImageFetcher(Context context, int imageSize) {
        super(context);
        setImageSize(imageSize);
    }

    public void setImageSize(int size) {
        setImageSize(size, size);
    }

    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    /**
     * The full URL of an image: a stored path gets the image host; a size key other than
     * the original adds the "!key" suffix the image host understands.
     */
    public static String getURLWithSize(String url, String size) {
        if (url == null || url.length() == 0) {
            return url;
        }
        String full = url.startsWith("http://") || url.startsWith("https://") ? url : AppRestClient.getImageUrl(url);
        // The suffix is added only when a size is given and the URL has no '!' yet. "a/b.jpg" with
        // "small" becomes getImageUrl("a/b.jpg") + "!small", while a URL already carrying a suffix
        // stays as it is.
        if (size != null && size.length() > 0 && full.indexOf('!') < 0) {
            full = full + "!" + size;
        }
        return full;
    }

    /** Downloads and decodes the image at the URL; null when it cannot be had. */
    @Override
    public Bitmap processBitmap(Object data) {
        if (data == null) {
            return null;
        }
        try {
            // Size is null, so no suffix is added here; data is turned into a string with
            // String.valueOf.
            HttpURLConnection conn = (HttpURLConnection) new URL(getURLWithSize(String.valueOf(data), null)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 gives no image.
            if (conn.getResponseCode() != 200) {
                conn.disconnect();
                return null;
            }
            InputStream in = conn.getInputStream();
            // The whole body is buffered so it can be decoded twice, once for bounds and once for
            // pixels.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            conn.disconnect();
            byte[] bytes = bos.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Doubles while both halved sides still reach the target. At 1600x1200 with a 400x400 target,
     * halving to 800x600 passes and quartering to 400x300 fails, so the result is 2 and the bitmap
     * is 800x600.
     */
    private int sampleSize(int width, int height) {
        int sample = 1;
        if (mImageWidth > 0 && mImageHeight > 0) {
            while (width / (sample * 2) >= mImageWidth && height / (sample * 2) >= mImageHeight) {
                sample *= 2;
            }
        }
        return sample;
    }
}
