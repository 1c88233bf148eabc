// Stand-in for AQuery's com.androidquery.callback.BitmapAjaxCallback: receives a loaded image.
package com.androidquery.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapAjaxCallback extends AjaxCallback<Bitmap> {
    /** Default: show the bitmap in the view. */
    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
        if (iv != null && bm != null) {
            iv.setImageBitmap(bm);
        }
    }

    public void deliver(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
        callback(url, iv, bm, status);
    }
}
