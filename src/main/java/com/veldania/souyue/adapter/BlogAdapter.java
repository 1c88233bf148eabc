package com.veldania.souyue.adapter;

import android.content.Context;

/**
 * The 博客 channel's results, as common rows.
 */
public class BlogAdapter extends CommonAdapter {

    public BlogAdapter(Context context) {
        super(context);
    }
}
