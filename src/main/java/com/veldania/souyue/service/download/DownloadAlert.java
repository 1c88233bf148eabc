/*
 * Builds the confirmation dialog once at construction, so each call to show displays that same
 * dialog.
 */
package com.veldania.souyue.service.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Asks before downloading off wifi; OK runs the given listener. */
public class DownloadAlert {
    private final AlertDialog dialog;

    public DownloadAlert(Context ctx, DialogInterface.OnClickListener onOk) {
        // Cancel has no listener, so it only closes the dialog.
        dialog = new AlertDialog.Builder(ctx)
                .setTitle("提示")
                .setMessage("当前不是WiFi网络，下载会消耗流量，确定下载吗？")
                .setPositiveButton("下载", onOk)
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
