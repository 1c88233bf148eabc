/*
 * Drives the left menu's loading area. showLoading shows the spinner and hides the message.
 * showNetError does the reverse and shows the no-network text. goneLoading hides the whole area. A
 * tap retries only while the message is showing and a listener is set; it switches back to the
 * spinner before telling the listener.
 */
package com.veldania.souyue.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veldania.meichuantai6.R;

/**
 * The loading / error area of the left menu (left_data_loading): a spinner while the columns load,
 * a message on a network error that retries when tapped.
 */
public class LeftProgressBarHelper {

    public interface LeftProgressBarClickListener {
        void ClickRefresh(boolean b);
    }

    private final View root;
    private final View loading;
    private final TextView message;
    private LeftProgressBarClickListener listener;

    public LeftProgressBarHelper(Context context, View view) {
        // When no view is given, the context must be an Activity whose layout holds
        // left_data_loading.
        if (view == null) view = ((Activity) context).findViewById(R.id.left_data_loading);
        root = view;
        loading = root.findViewById(R.id.left_loading);
        message = (TextView) root.findViewById(R.id.left_loading_msg);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during loading are ignored because the message is gone at that time.
                if (message.getVisibility() == View.VISIBLE && listener != null) {
                    showLoading();
                    // This call always passes true.
                    listener.ClickRefresh(true);
                }
            }
        });
    }

    public void setProgressBarClickListener(LeftProgressBarClickListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        root.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        message.setVisibility(View.GONE);
    }

    public void showNetError() {
        root.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        message.setText(R.string.nonetworkerror);
        message.setVisibility(View.VISIBLE);
    }

    public void goneLoading() {
        root.setVisibility(View.GONE);
    }
}
