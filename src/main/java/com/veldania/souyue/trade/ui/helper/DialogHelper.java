/*
 * Builds the action dialog for a comment: one click listener gets taps from all three buttons, so
 * the caller tells them apart by view id. The cancel listener runs when back or a tap outside
 * dismisses it. The buttons do not close the dialog themselves, so the listener must dismiss it.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.veldania.meichuantai6.R;

/**
 * The action dialog on a comment or inquiry: reply, delete, cancel.
 */
public class DialogHelper {

    public static Dialog createCommentDialog(Activity activity, View.OnClickListener listener,
                                             DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.trade_comment_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(cancelListener);
        dialog.findViewById(R.id.comment_reply).setOnClickListener(listener);
        dialog.findViewById(R.id.comment_delete).setOnClickListener(listener);
        dialog.findViewById(R.id.comment_cancel).setOnClickListener(listener);
        return dialog;
    }
}
