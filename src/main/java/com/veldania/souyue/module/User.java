/*
 * Holds a Souyue account as Gson reads it from the server and as the app keeps it. Most fields
 * have a reader and an _$eq setter, so sign-in and profile code can change them in place. syuid,
 * uid and giveDrink are read-only, and loved can only be written.
 */
package com.veldania.souyue.module;

/** A Souyue account as the server sends it and the app keeps it (userType "0" guest, "1" signed in). */
public class User implements java.io.Serializable {
    private long userId;
    private String name;
    private String userName;
    private String image;
    private String email;
    /**
     * Kept with the rest of the account, so whoever stores this object also stores the token.
     */
    private String token;
    /**
     * Text, not a number: compare it as a string, as UserAction.isLogin does with "1". A null
     * value counts as not signed in there.
     */
    private String userType;
    private String signature;
    private String bgUrl;
    /**
     * An int code read as is; 0 when the JSON has no sex key.
     */
    private int sex;
    private String syuid;
    private String uid;
    private int giveDrink;
    /**
     * freeTrial and loved default to false when absent from the JSON.
     */
    private boolean freeTrial;
    private boolean loved;

    public long userId() { return userId; }
    public void userId_$eq(long v) { userId = v; }
    public String name() { return name; }
    public void name_$eq(String v) { name = v; }
    public String userName() { return userName; }
    public void userName_$eq(String v) { userName = v; }
    public String image() { return image; }
    public void image_$eq(String v) { image = v; }
    public String email() { return email; }
    public void email_$eq(String v) { email = v; }
    public String token() { return token; }
    public void token_$eq(String v) { token = v; }
    public String userType() { return userType; }
    public void userType_$eq(String v) { userType = v; }
    public String signature() { return signature; }
    public void signature_$eq(String v) { signature = v; }
    public String bgUrl() { return bgUrl; }
    public void bgUrl_$eq(String v) { bgUrl = v; }
    public int getSex() { return sex; }
    public void setSex(int v) { sex = v; }
    public String syuid() { return syuid; }
    public String uid() { return uid; }
    public int getGiveDrink() { return giveDrink; }
    public boolean freeTrial() { return freeTrial; }
    public void freeTrial_$eq(boolean v) { freeTrial = v; }
    public void loved_$eq(boolean v) { loved = v; }
}
