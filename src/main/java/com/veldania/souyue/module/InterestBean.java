/*
 * Read-only interest circle record that also inherits ResponseObject's members; its id, name, srp
 * id, srp word and link are filled from outside and read 0 or null otherwise.
 */
package com.veldania.souyue.module;

/** An interest circle of the user. */
public class InterestBean extends ResponseObject implements java.io.Serializable {
    private long id;
    private String name;
    private String srpId;
    private String srp_word;
    private String url;

    public long getId() { return id; }
    public String getName() { return name; }
    public String getSrpId() { return srpId; }
    public String getSrp_word() { return srp_word; }
    public String getUrl() { return url; }
}
