package com.veldania.souyue.adapter;

import android.content.Context;

/**
 * The 图片 channel's results, as common rows.
 */
public class PictureAdapter extends CommonAdapter {

    public PictureAdapter(Context context) {
        super(context);
    }
}
