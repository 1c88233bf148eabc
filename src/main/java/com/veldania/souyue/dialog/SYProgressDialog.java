package com.veldania.souyue.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A waiting dialog with a message (theme 0: the default one).
 */
public class SYProgressDialog extends ProgressDialog {

    public SYProgressDialog(Context context, int theme, String message) {
        super(context, theme);
        setMessage(message);
        // Back does not close it; the caller must dismiss it.
        setCancelable(false);
    }
}
