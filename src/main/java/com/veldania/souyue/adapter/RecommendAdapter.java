package com.veldania.souyue.adapter;

import android.content.Context;

/**
 * The 精华区 channel's results, as common rows.
 */
public class RecommendAdapter extends CommonAdapter {

    public RecommendAdapter(Context context) {
        super(context);
    }
}
