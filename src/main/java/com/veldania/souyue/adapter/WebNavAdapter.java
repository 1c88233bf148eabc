package com.veldania.souyue.adapter;

import android.content.Context;

/**
 * The 网页 channel's results, as common rows.
 */
public class WebNavAdapter extends CommonAdapter {

    public WebNavAdapter(Context context) {
        super(context);
    }
}
