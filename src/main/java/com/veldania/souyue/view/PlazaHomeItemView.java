/*
 * Inflates a text-only row layout into itself and sets its title from a PlazaCate.
 */
package com.veldania.souyue.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.PlazaHome;

/**
 * A text row of the square's home: the section's title.
 */
public class PlazaHomeItemView extends LinearLayout {

    private final TextView title;

    public PlazaHomeItemView(Context context) {
        super(context);
        inflate(context, R.layout.plaza_home_item, this);
        title = (TextView) findViewById(R.id.plaza_home_item_title);
    }

    public void setData(PlazaHome.PlazaCate cate) {
        title.setText(cate.title);
    }
}
