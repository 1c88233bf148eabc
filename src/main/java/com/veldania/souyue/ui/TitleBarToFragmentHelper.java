package com.veldania.souyue.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.veldania.meichuantai6.R;

/**
 * The home title bar (title_fragment_bar_included): shows the current column's title; the search
 * button shows when asked and the share button only where the page can be shared.
 */
public class TitleBarToFragmentHelper {

    private final TextView title;
    private final View share;

    public TitleBarToFragmentHelper(Activity activity, View bar, View.OnClickListener shareListener, int searchId, boolean showSearch) {
        if (bar == null) bar = activity.findViewById(R.id.title_fragment_bar_included);
        title = (TextView) bar.findViewById(R.id.tv_title_fragment_bar_title);
        share = bar.findViewById(R.id.img_btn_title_fragment_bar_share);
        View search = bar.findViewById(searchId);
        if (search != null) search.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        if (share != null && shareListener != null) share.setOnClickListener(shareListener);
    }

    public void setTxt(String txt) {
        title.setText(txt);
    }

    public void showShare(boolean show) {
        if (share != null) share.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
