/*
 * Holds two full-size frames: behind carries the menu and starts gone, and above carries the
 * content and is drawn on top. attachToActivity moves the activity's first content child into
 * above and puts this view in its place, so the content view must already be set when it runs.
 * showMenu shows behind and moves above to the right by the width less behindOffset, and
 * showContent undoes both. Each show method returns early if its state already holds, so the open
 * and close listeners hear only real changes.
 */
package com.veldania.souyue.ui.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A left drawer: the menu lies behind the content; showing the menu slides the content aside
 * (by the behind offset) and shows the menu, showing the content hides the menu again.
 */
public class SlidingMenu extends FrameLayout {

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT = 0;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * The menu side, which stays GONE while the content is shown.
     */
    private final FrameLayout behind;
    private final FrameLayout above;
    private View menu;
    private View content;
    private boolean menuShowing;
    /**
     * Defaults to TOUCHMODE_MARGIN.
     */
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean allowSlide = true;
    /**
     * The pixels of content left showing while the menu is open; 0 until set.
     */
    private int behindOffset;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(View.GONE);
        // behind is added before above, so the content is drawn over the menu. The menu is seen
        // only where the content has moved aside.
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the sliding menu around the activity's content view. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // android.R.id.content is the frame that holds what setContentView put there.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View current = contentParent.getChildCount() > 0 ? contentParent.getChildAt(0) : null;
        // With no content child yet, this view is added with an empty above.
        if (current != null) {
            contentParent.removeView(current);
            setContent(current);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        // Any earlier content is removed first, so above holds at most one child.
        above.removeAllViews();
        content = view;
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(int res) {
        // Inflating with above as the parent, but not attached, gives the root layout params.
        // setContent then adds it at full size.
        setContent(LayoutInflater.from(getContext()).inflate(res, above, false));
    }

    public View getContent() {
        return content;
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        menu = view;
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        setMenu(LayoutInflater.from(getContext()).inflate(res, behind, false));
    }

    public View getMenu() {
        return menu;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        if (menuShowing) {
            return;
        }
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        // Example with a 720 px wide view and behindOffset 120: the content moves 600 px right,
        // leaving a 120 px strip of it visible.
        above.setTranslationX(getWidth() - behindOffset);
        if (openListener != null) {
            openListener.onOpen();
        }
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        // GONE rather than INVISIBLE, so the hidden menu takes part in neither layout nor touches.
        behind.setVisibility(View.GONE);
        above.setTranslationX(0);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Goes through the two show methods, so the matching listener still fires.
     */
    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setAllowSlide(boolean allow) {
        allowSlide = allow;
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
    }

    /**
     * getDimension gives pixels as a float, and the cast drops the fraction, so 120.6 becomes 120.
     */
    public void setBehindOffsetRes(int res) {
        setBehindOffset((int) getContext().getResources().getDimension(res));
    }

    public void setFadeDegree(float degree) {
    }

    public void setFadeEnabled(boolean enabled) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setShadowDrawable(Drawable d) {
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }
}
