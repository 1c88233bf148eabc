// Stands in for the tuita IM SDK's member info answer (a user looked up by id; read by Gson).
package com.tuita.sdk.im.db.module;

import java.io.Serializable;

public class MemberInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private long uid;
    private String nick;
    private String avatar;

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }

    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }

    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
}
