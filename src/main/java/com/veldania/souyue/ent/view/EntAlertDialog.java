/*
 * A dialog whose title and content can be set before or after it is shown: the setters store the
 * text and also apply it once the views exist, and onCreate applies what was stored. Subclasses
 * pass their own layout with the same three ids and reuse runOrDismiss for their other buttons.
 */
package com.veldania.souyue.ent.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.meichuantai6.R;

/**
 * A message with one OK button; OK runs its listener, or just closes the dialog.
 */
public class EntAlertDialog extends Dialog {
    private final int layoutId;
    private TextView titleView;
    private TextView contentView;
    protected Button okButton;
    private CharSequence title;
    private CharSequence content;
    private View.OnClickListener okListener;

    public EntAlertDialog(Context context) {
        this(context, R.layout.ent_alert_dialog);
    }

    /** A layout with the same dialog_title, dialog_content and btn_ok. */
    protected EntAlertDialog(Context context, int layoutId) {
        super(context, R.style.ent_coupon_dialog_style);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        okButton = (Button) findViewById(R.id.btn_ok);
        // Shows the text set before the dialog was created.
        titleView.setText(title);
        contentView.setText(content);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // okListener is read at click time, so a listener set after show still runs.
                runOrDismiss(okListener, v);
            }
        });
    }

    /** Runs the listener the button has, or just closes the dialog. */
    protected void runOrDismiss(View.OnClickListener listener, View v) {
        if (listener != null) {
            // A listener replaces the dismiss; the dialog stays open unless the listener closes
            // it.
            listener.onClick(v);
        } else {
            dismiss();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // The view exists only after onCreate; before that the text is only stored.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setContent(CharSequence content) {
        this.content = content;
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setOkOnClickListener(View.OnClickListener listener) {
        okListener = listener;
    }
}
