// Stands in for the tuita IM SDK's group member record (read by Gson from the IM service's JSON).
package com.tuita.sdk.im.db.module;

import java.io.Serializable;

public class GroupMembers implements Serializable {
    private static final long serialVersionUID = 1L;
    private long group_id;
    private long member_id;
    private String member_name;
    private String nick_name;
    private String member_avatar;
    private Integer is_owner;
    private String by1;

    public long getGroup_id() { return group_id; }
    public void setGroup_id(long group_id) { this.group_id = group_id; }

    public long getMember_id() { return member_id; }
    public void setMember_id(long member_id) { this.member_id = member_id; }

    public String getMember_name() { return member_name; }
    public void setMember_name(String member_name) { this.member_name = member_name; }

    public String getNick_name() { return nick_name; }
    public void setNick_name(String nick_name) { this.nick_name = nick_name; }

    public String getMember_avatar() { return member_avatar; }
    public void setMember_avatar(String member_avatar) { this.member_avatar = member_avatar; }

    public Integer getIs_owner() { return is_owner; }
    public void setIs_owner(Integer is_owner) { this.is_owner = is_owner; }

    public String getBy1() { return by1; }
    public void setBy1(String by1) { this.by1 = by1; }
}
