package com.veldania.souyue.adapter;

import android.content.Context;

/**
 * The 名言 channel's results, as common rows.
 */
public class MingYanAdapter extends CommonAdapter {

    public MingYanAdapter(Context context) {
        super(context);
    }
}
