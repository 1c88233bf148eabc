package com.veldania.souyue.adapter;

import android.content.Context;

/**
 * The 视频 channel's results, as common rows.
 */
public class VideosAdapter extends CommonAdapter {

    public VideosAdapter(Context context) {
        super(context);
    }
}
