// Stands in for Umeng's update answer: the newest version the update server knows for this app.
package com.umeng.update;

import org.json.JSONObject;

public class UpdateResponse {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
    public String path;

    UpdateResponse(JSONObject json) {
        hasUpdate = "Yes".equalsIgnoreCase(json.optString("update"));
        version = json.optString("version", null);
        updateLog = json.optString("update_log", "");
        path = json.optString("path", null);
    }
}
