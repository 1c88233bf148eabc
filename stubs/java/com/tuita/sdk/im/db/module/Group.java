// Stands in for the tuita IM SDK's group chat record (read by Gson from the IM service's JSON).
package com.tuita.sdk.im.db.module;

import java.io.Serializable;

public class Group implements Serializable {
    private static final long serialVersionUID = 1L;
    private long group_id;
    private String group_nick_name;
    private long owner_id;
    private int is_group_saved;
    private int is_news_notify;
    private int max_numbers;
    private int memberCount;

    public long getGroup_id() { return group_id; }
    public void setGroup_id(long group_id) { this.group_id = group_id; }

    public String getGroup_nick_name() { return group_nick_name; }
    public void setGroup_nick_name(String group_nick_name) { this.group_nick_name = group_nick_name; }

    public long getOwner_id() { return owner_id; }
    public void setOwner_id(long owner_id) { this.owner_id = owner_id; }

    public int getIs_group_saved() { return is_group_saved; }
    public void setIs_group_saved(int is_group_saved) { this.is_group_saved = is_group_saved; }

    public int getIs_news_notify() { return is_news_notify; }
    public void setIs_news_notify(int is_news_notify) { this.is_news_notify = is_news_notify; }

    public int getMax_numbers() { return max_numbers; }
    public void setMax_numbers(int max_numbers) { this.max_numbers = max_numbers; }

    public int getMemberCount() { return memberCount; }
    public void setMemberCount(int memberCount) { this.memberCount = memberCount; }
}
