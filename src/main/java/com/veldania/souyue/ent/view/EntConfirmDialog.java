/*
 * Adds a cancel button to EntAlertDialog using the confirm layout. Button labels default to 确定 and
 * 取消; like the title, they are stored by their setters and applied in onCreate, or at once when
 * the buttons already exist.
 */
package com.veldania.souyue.ent.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.veldania.meichuantai6.R;

/**
 * A question with an OK and a cancel button; each runs its listener, or just closes the dialog.
 */
public class EntConfirmDialog extends EntAlertDialog {
    private Button cancelButton;
    private CharSequence okText = "确定";
    private CharSequence cancelText = "取消";
    private View.OnClickListener cancelListener;

    public EntConfirmDialog(Context context) {
        super(context, R.layout.ent_confirm_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so okButton is found before its label is set.
        super.onCreate(savedInstanceState);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton.setText(okText);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cancel listener, cancel just closes the dialog.
                runOrDismiss(cancelListener, v);
            }
        });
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

    public void setCancelOnClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }
}
