/*
 * Holds the id and name of a Renren user, read from the JSON object of an SDK response.
 */
package com.veldania.souyue.module;

import com.renn.rennsdk.RennResponse;

import org.json.JSONObject;

/** A Renren user as the Renren API's getUser answers it. */
public class RenRenUser implements java.io.Serializable {
    private long id;
    private String name;

    public RenRenUser(RennResponse response) {
        // A null response or one without an object leaves id 0 and name null; the null fallback
        // keeps a missing name null, not empty.
        JSONObject o = response == null ? null : response.getResponseObject();
        if (o != null) {
            id = o.optLong("id");
            name = o.optString("name", null);
        }
    }

    public long getId() { return id; }
    public String getName() { return name; }
}
