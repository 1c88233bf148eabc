// Stands in for the tuita push/IM SDK's BroadcastUtil: the broadcast actions its IM service sends, and clearing its notifications.
package com.tuita.sdk;

import android.app.NotificationManager;
import android.content.Context;

public class BroadcastUtil {
    public static final String ACTION_MSG_ADD = "com.tuita.sdk.action.msg_add";
    public static final String ACTION_CONTACT_AND_MSG = "com.tuita.sdk.action.contact_and_msg";
    public static final String ACTION_CLRAR_MESSAGE_BUBBLE = "com.tuita.sdk.action.clear_message_bubble";
    public static final String ACTION_CONNECT_SUCCESS = "com.tuita.sdk.action.connect_success";
    public static final String ACTION_GROUP_EXIT = "com.tuita.sdk.action.group_exit";
    public static final String ACTION_GROUP_CREATE_FAIL = "com.tuita.sdk.action.group_create_fail";
    public static final String ACTION_MEMBER_INFO = "com.tuita.sdk.action.member_info";

    /** Removes the push/IM notifications the SDK put in the status bar. */
    public static void notificationCancel(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
