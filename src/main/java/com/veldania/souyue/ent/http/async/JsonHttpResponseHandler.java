/*
 * Parses a request's body with fastjson and routes it to typed callbacks. Both handle methods run
 * the body through parse, and the parsed type picks the JSONObject or JSONArray overload. Each
 * success overload passes down by default to the shorter one, so a subclass overrides only the
 * overloads it needs.
 */
package com.veldania.souyue.ent.http.async;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.http.Header;

/**
 * Parses the answer with fastjson: an object or an array goes to the matching onSuccess;
 * a failure's body goes to the JSON onFailure when it is JSON, else to onFailure(Throwable, String).
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(JSONObject response) {
    }

    public void onSuccess(JSONArray response) {
    }

    public void onSuccess(int statusCode, JSONObject response) {
        onSuccess(response);
    }

    public void onSuccess(int statusCode, JSONArray response) {
        onSuccess(response);
    }

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        onSuccess(statusCode, response);
    }

    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        onSuccess(statusCode, response);
    }

    public void onFailure(Throwable e, JSONObject errorResponse) {
    }

    public void onFailure(Throwable e, JSONArray errorResponse) {
    }

    @Override
    protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
        Object json;
        try {
            // A malformed body that still starts with { or [ makes fastjson throw, and the raw
            // text goes to onFailure with that exception.
            json = parse(responseBody);
        } catch (RuntimeException ex) {
            onFailure(ex, responseBody);
            return;
        }
        if (json instanceof JSONObject) {
            onSuccess(statusCode, headers, (JSONObject) json);
        } else if (json instanceof JSONArray) {
            onSuccess(statusCode, headers, (JSONArray) json);
        } else {
            // Reached when parse returns null, for example for the body "ok" or for no body at
            // all.
            onFailure(new IllegalStateException("Unexpected type"), responseBody);
        }
    }

    @Override
    protected void handleFailureMessage(Throwable e, String responseBody) {
        Object json = null;
        try {
            // A non-JSON error body is expected here, so a parse error is dropped and the raw text
            // is reported instead.
            json = parse(responseBody);
        } catch (RuntimeException ignored) {
        }
        if (json instanceof JSONObject) {
            onFailure(e, (JSONObject) json);
        } else if (json instanceof JSONArray) {
            onFailure(e, (JSONArray) json);
        } else {
            onFailure(e, responseBody == null ? "" : responseBody);
        }
    }

    /**
     * Only text that starts with { or [ after trimming reaches fastjson; for example "  [1,2]"
     * becomes a JSONArray and "<html>" gives null.
     */
    private static Object parse(String body) {
        if (body == null) {
            return null;
        }
        String s = body.trim();
        if (s.startsWith("{") || s.startsWith("[")) {
            return JSON.parse(s);
        }
        return null;
    }
}
