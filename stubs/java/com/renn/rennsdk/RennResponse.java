// Stands in for the Renren SDK's API answer (its JSON object).
package com.renn.rennsdk;

import org.json.JSONObject;

public class RennResponse {
    private final JSONObject responseObject;

    RennResponse(JSONObject responseObject) {
        this.responseObject = responseObject;
    }

    public JSONObject getResponseObject() {
        return responseObject;
    }
}
