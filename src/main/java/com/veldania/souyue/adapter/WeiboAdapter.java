package com.veldania.souyue.adapter;

import android.content.Context;

/**
 * The 微博 channel's results, as common rows.
 */
public class WeiboAdapter extends CommonAdapter {

    public WeiboAdapter(Context context) {
        super(context);
    }
}
