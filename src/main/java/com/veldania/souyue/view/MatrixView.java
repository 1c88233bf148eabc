package com.veldania.souyue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One circle tab (image, then title) of CircleTitlePageIndicator; the tab shrinks as its centre
 * (setCurrentX) moves away from the screen's centre (setCurrentCenterX).
 */
public class MatrixView extends LinearLayout {
    private float currentX;
    private double centerX;

    public MatrixView(Context context) {
        super(context);
    }

    public MatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentX(float x) {
        currentX = x;
        applyScale();
    }

    public void setCurrentCenterX(double x) {
        centerX = x;
        applyScale();
    }

    private void applyScale() {
        if (getChildCount() == 0 || centerX <= 0) return;
        float scale = (float) Math.max(0.6, 1 - Math.abs(centerX - currentX) / (centerX * 2));
        getChildAt(0).setScaleX(scale);
        getChildAt(0).setScaleY(scale);
    }
}
