/*
 * Holds one self-created piece as Gson reads it. Its content fields are read-only. The column,
 * keyword, srp id and md5 fields are set through the _$eq setters, and of those only column_type
 * can be read back here.
 */
package com.veldania.souyue.module;

/** A piece the user wrote (self create). */
public class SelfCreateItem implements java.io.Serializable {
    private long id;
    private String title;
    private String content;
    private String conpic;
    private long column_type;
    private String column_name;
    private String keyword;
    private String srpId;
    private String md5;

    public long id() { return id; }
    public String title() { return title; }
    public String content() { return content; }
    public String conpic() { return conpic; }
    public long column_type() { return column_type; }
    public void column_type_$eq(long v) { column_type = v; }
    public void column_name_$eq(String v) { column_name = v; }
    public void keyword_$eq(String v) { keyword = v; }
    public void srpId_$eq(String v) { srpId = v; }
    public void md5_$eq(String v) { md5 = v; }
}
