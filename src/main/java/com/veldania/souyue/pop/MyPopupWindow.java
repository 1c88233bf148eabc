package com.veldania.souyue.pop;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup that remembers whether it opens upwards (isPullUp) from its anchor.
 */
public class MyPopupWindow extends PopupWindow {

    public boolean isPullUp;

    public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
