package com.veldania.souyue.adapter;

import android.content.Context;

/**
 * The 百科 channel's results, as common rows.
 */
public class BaikeAdapter extends CommonAdapter {

    public BaikeAdapter(Context context) {
        super(context);
    }
}
