package com.veldania.souyue.ent.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.meichuantai6.R;

/**
 * A question with an OK and a cancel button; each runs its listener, or just closes the dialog.
 */
public class EntConfirmDialog extends Dialog {
    private TextView titleView;
    private TextView contentView;
    private Button okButton;
    private Button cancelButton;
    private CharSequence title;
    private CharSequence content;
    private CharSequence okText = "确定";
    private CharSequence cancelText = "取消";
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public EntConfirmDialog(Context context) {
        super(context, R.style.ent_coupon_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_confirm_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        titleView.setText(title);
        contentView.setText(content);
        okButton.setText(okText);
        cancelButton.setText(cancelText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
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

    public void setOKButtonText(CharSequence text) {
        okText = text;
        if (okButton != null) {
            okButton.setText(text);
        }
    }

    public void setCancelButtonText(CharSequence text) {
        cancelText = text;
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
    }

    public void setOkOnClickListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setCancelOnClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }
}
