package com.veldania.souyue.adapter;

import android.content.Context;

/**
 * The 阅读历史 channel's results, as common rows.
 */
public class HistoryAdapter extends CommonAdapter {

    public HistoryAdapter(Context context) {
        super(context);
    }
}
