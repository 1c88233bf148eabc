package com.veldania.souyue.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;

import java.io.File;
import java.io.FileOutputStream;

/** Picture helpers: sampling big pictures down, rotation from EXIF, saving, header colours. */
public class ImageUtil {
    private static final int[] HEADER_COLORS = {R.color.net_header_0, R.color.net_header_1,
            R.color.net_header_2, R.color.net_header_3, R.color.net_header_4};

    /** The degrees a photo must be turned to stand upright. */
    public static int readPictureDegree(String path) {
        // A missing file or unreadable EXIF data counts as upright (0) rather than failing.
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Finds the power-of-two divisor that brings the sampled area down to maxPixels. For example,
     * 3000x2000 with a limit of 640000 gives 6000000 at 1, then 1500000 at 2, then 375000 at 4, so
     * the result is 4. A limit of zero or less means no limit and returns 1. The long cast keeps
     * the product from overflowing int.
     */
    private static int sample(BitmapFactory.Options o, int maxPixels) {
        int s = 1;
        if (maxPixels > 0) {
            while ((long) (o.outWidth / s) * (o.outHeight / s) > maxPixels) s *= 2;
        }
        return s;
    }

    /** The picture at path, sampled down to at most maxNumOfPixels pixels. */
    public static Bitmap getSmallBitmap(String path, int maxNumOfPixels) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight, without allocating pixels. The flag
        // must be cleared again before the real decode, or that decode returns no bitmap.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = sample(o, maxNumOfPixels);
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    public static Bitmap getSmallBitmap(Resources res, int resId, int maxNumOfPixels) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, o);
        o.inSampleSize = sample(o, maxNumOfPixels);
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, o);
    }

    /** A thumbnail (at most 800x800 area-wise) of the picture at path, for uploading. */
    public static Bitmap extractThumbNail(String path) {
        return getSmallBitmap(path, 800 * 800);
    }

    public static boolean saveBitmapToFile(Bitmap bm, String path) {
        if (bm == null) return false;
        try {
            File f = new File(path);
            // A bare file name has no parent, so there is nothing to create.
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The app's own picture folder (on the SD card when there is one). */
    public static File getSelfDir() {
        // The folder lies under external storage when Utils reports an SD card, otherwise under
        // the app's internal files folder. mkdirs is called on every call.
        File base = Utils.isSDCardExist() ? Environment.getExternalStorageDirectory() : MainApplication.getInstance().getFilesDir();
        File d = new File(base, "souyue/images");
        d.mkdirs();
        return d;
    }

    /** A header colour (a colour resource) picked steadily from the text. */
    public static int getColorByKey(String key) {
        // A null key hashes as 0, so it always gets the first colour.
        int h = key == null ? 0 : key.hashCode();
        // Masking the sign bit keeps the index non-negative even for Integer.MIN_VALUE, where
        // Math.abs would stay negative.
        return HEADER_COLORS[(h & 0x7fffffff) % HEADER_COLORS.length];
    }
}
