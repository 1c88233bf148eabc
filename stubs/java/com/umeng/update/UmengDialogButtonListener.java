// Stands in for Umeng's update-dialog button listener (5 = update, 6 = not now, 7 = ignore).
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
