package com.veldania.souyue.adapter;

import android.content.Context;

/**
 * The 新闻 channel's results, as common rows.
 */
public class NewsListAdapter extends CommonAdapter {

    public NewsListAdapter(Context context) {
        super(context);
    }
}
