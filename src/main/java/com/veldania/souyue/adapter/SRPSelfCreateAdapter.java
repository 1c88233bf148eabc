package com.veldania.souyue.adapter;

import android.content.Context;

/**
 * The 网友原创 channel's results, as common rows.
 */
public class SRPSelfCreateAdapter extends CommonAdapter {

    public SRPSelfCreateAdapter(Context context) {
        super(context);
    }
}
