package com.veldania.souyue.view;

import android.content.Context;
import android.widget.LinearLayout;

/** The row of circle tabs inside CircleTitlePageIndicator: as wide as its tabs (count x tab width). */
public class TitleLayout extends LinearLayout {
    public TitleLayout(Context context) {
        super(context);
    }

    public void setTitleCount(int count, int tabWidth) {
        setMinimumWidth(count * tabWidth);
    }
}
