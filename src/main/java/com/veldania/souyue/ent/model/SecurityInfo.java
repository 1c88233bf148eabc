/*
 * Carries a user's id, name, mobile number, pay password and verify code as a serializable bean
 * with plain getters and setters.
 */
package com.veldania.souyue.ent.model;

/**
 * The payment security settings a user saves: mobile, pay password and its verify code.
 */
public class SecurityInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String name;
    /**
     * Stored as a String, so a leading 0 or + stays as it is.
     */
    private String mobile;
    private String password;
    /**
     * Kept as a String, so a code such as 0123 keeps its leading zero.
     */
    private String verifyNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerifyNum() {
        return verifyNum;
    }

    public void setVerifyNum(String verifyNum) {
        this.verifyNum = verifyNum;
    }

}
