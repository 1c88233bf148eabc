/*
 * Binds the title bar views in the activity's current layout and routes taps on its left and right
 * views to one OnTopNaviBarClickListener. The constructor looks the views up, so setContentView
 * with a layout holding these ids must run before it. The helper is itself the click listener and
 * forwards each tap to whichever listener is set at tap time.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veldania.meichuantai6.R;

/**
 * The trade screens' title bar (layout trade_navi_bar): back on the left, a title, an optional right button.
 */
public class NaviBarHelper implements View.OnClickListener {

    public interface OnTopNaviBarClickListener {
        void onLeftClick(View v);

        void onRightClick(View v);
    }

    private final View left;
    private final TextView title;
    private final TextView right;
    private OnTopNaviBarClickListener listener;

    public NaviBarHelper(Activity activity, String titleText) {
        left = activity.findViewById(R.id.trade_navi_left);
        title = (TextView) activity.findViewById(R.id.trade_navi_title);
        right = (TextView) activity.findViewById(R.id.trade_navi_right);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        setTitle(titleText);
    }

    public void setListener(OnTopNaviBarClickListener l) {
        listener = l;
    }

    public void setTitle(String text) {
        title.setText(text == null ? "" : text);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void showLeft() {
        left.setVisibility(View.VISIBLE);
    }

    public void hideRightBtn() {
        right.setVisibility(View.GONE);
    }

    /** The right button with a text, or with an image when text is empty. */
    public void showRight(String text, int drawableRes) {
        right.setText(text);
        // The background image is set only when there is no text and the resource is non-zero.
        // With text, the background stays whatever was set before, such as an image from an
        // earlier showRight("", icon).
        if (TextUtils.isEmpty(text) && drawableRes != 0) {
            right.setBackgroundResource(drawableRes);
        }
        right.setVisibility(View.VISIBLE);
    }

    /** The right button sized to its text. */
    public void showRightWithWrap(String text) {
        // Resource 0 clears any background image an earlier showRight left, so the button is sized
        // by its text alone.
        right.setBackgroundResource(0);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Any view other than left, which here is the right button, counts as a right click.
        if (v == left) {
            listener.onLeftClick(v);
        } else {
            listener.onRightClick(v);
        }
    }
}
