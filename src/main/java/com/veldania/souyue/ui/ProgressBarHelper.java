package com.veldania.souyue.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldania.meichuantai6.R;

/**
 * The loading / error / empty area of a screen (the view ll_data_loading): shows a spinner while
 * loading, a message on a network error or empty data, and a tap on the error retries.
 */
public class ProgressBarHelper {

    public interface ProgressBarClickListener {
        void clickRefresh();
    }

    public Context context;
    public boolean isLoading;
    /** The spinner. */
    public View loading;
    private View root;
    private TextView message;
    private ProgressBarClickListener listener;
    private boolean goneWhenDone = true;
    private boolean fromH5;

    public ProgressBarHelper(Context context, View view) {
        this.context = context;
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).findViewById(R.id.ll_data_loading);
        }
        root = view;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            if (group instanceof LinearLayout) {
                ((LinearLayout) group).setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout) group).setGravity(Gravity.CENTER);
            }
            loading = new ProgressBar(context);
            message = new TextView(context);
            message.setGravity(Gravity.CENTER);
            group.addView(loading);
            group.addView(message);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isLoading && listener != null) {
                        showLoading();
                        listener.clickRefresh();
                    }
                }
            });
        } else {
            loading = root;
        }
    }

    /** "GONE": the area is hidden (not just emptied) once the data is there. */
    public ProgressBarHelper(Context context, View view, String mode) {
        this(context, view);
        goneWhenDone = "GONE".equals(mode);
    }

    /** The area lies over a web page: it comes to the front whenever it shows. */
    public void setFromH5(boolean fromH5) {
        this.fromH5 = fromH5;
    }

    public void setProgressBarClickListener(ProgressBarClickListener listener) {
        this.listener = listener;
    }

    public View getLoadingView() {
        return root != null ? root : new View(context);
    }

    public void showLoading() {
        isLoading = true;
        show(true, R.string.loading);
    }

    public void goneLoading() {
        isLoading = false;
        if (root != null) {
            root.setVisibility(goneWhenDone ? View.GONE : View.INVISIBLE);
        }
    }

    public void showNetError() {
        isLoading = false;
        show(false, R.string.nonetworkerror);
    }

    public void showNoData() {
        isLoading = false;
        show(false, R.string.no_data);
    }

    /** Whether nothing (spinner, error or empty message) is shown. */
    public boolean isAllGone() {
        return root == null || root.getVisibility() != View.VISIBLE;
    }

    private void show(boolean spin, int text) {
        if (root == null) {
            return;
        }
        root.setVisibility(View.VISIBLE);
        if (fromH5) {
            root.bringToFront();
        }
        if (message != null) {
            loading.setVisibility(spin ? View.VISIBLE : View.GONE);
            message.setText(text);
        }
    }
}
