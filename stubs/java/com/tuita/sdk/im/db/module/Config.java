// Stands in for the tuita IM SDK's IM config record (the unread-message bubble count).
package com.tuita.sdk.im.db.module;

import java.io.Serializable;

public class Config implements Serializable {
    private static final long serialVersionUID = 1L;
    private int total_message_bubble;

    public int getTotal_message_bubble() { return total_message_bubble; }
    public void setTotal_message_bubble(int total_message_bubble) { this.total_message_bubble = total_message_bubble; }
}
