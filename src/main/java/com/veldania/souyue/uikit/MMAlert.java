package com.veldania.souyue.uikit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A choice sheet: a title, a list of choices and a cancel choice; the listener hears the index
 * picked (the cancel choice is index items.length).
 */
public class MMAlert {

    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    public static AlertDialog showAlert(Context context, String title, final String[] items, String exit,
            final OnAlertSelectId listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onClick(which);
                    }
                })
                .setNegativeButton(exit != null ? exit : context.getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                listener.onClick(items.length);
                            }
                        })
                .create();
        dialog.show();
        return dialog;
    }
}
