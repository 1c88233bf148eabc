package com.veldania.souyue.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * A Souyue API answer: {"head":{"status":200,"hasMore":..,..},"body":..}.
 */
public class HttpJsonResponse {
    /** The whole answer as parsed. */
    public JsonObject json;

    public HttpJsonResponse(JsonObject json) {
        this.json = json;
    }

    public JsonObject getHead() {
        JsonElement h = json.get("head");
        return h != null && h.isJsonObject() ? h.getAsJsonObject() : new JsonObject();
    }

    public boolean getHeadBoolean(String key) {
        JsonElement e = getHead().get(key);
        return e != null && !e.isJsonNull() && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private JsonElement body() {
        JsonElement b = json.get("body");
        return b == null || b.isJsonNull() ? null : b;
    }

    /** The body when it is an object, else null. */
    public JsonObject getBody() {
        JsonElement b = body();
        return b != null && b.isJsonObject() ? b.getAsJsonObject() : null;
    }

    /** The body when it is an array, else an empty array. */
    public JsonArray getBodyArray() {
        JsonElement b = body();
        return b != null && b.isJsonArray() ? b.getAsJsonArray() : new JsonArray();
    }

    /** The body as text: a string or number as is, anything else as JSON text; null when missing. */
    public String getBodyString() {
        JsonElement b = body();
        if (b == null) {
            return null;
        }
        return b.isJsonPrimitive() ? b.getAsString() : b.toString();
    }

    public long getBodyLong() {
        JsonElement b = body();
        return b != null && b.isJsonPrimitive() ? b.getAsLong() : 0L;
    }

    public long getBodyLong(String key) {
        JsonObject b = getBody();
        JsonElement e = b == null ? null : b.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsLong() : 0L;
    }

    /** head.status, or 0 when missing. */
    public int getCode() {
        JsonElement s = getHead().get("status");
        try {
            return s != null && s.isJsonPrimitive() ? s.getAsInt() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isOk() {
        return getCode() == 200;
    }

    /**
     * For answers shaped by other hosts (the points host answers {"stat":..}): the top-level
     * (or head) field key says success: true, 1, 200, "ok", "true", "success".
     */
    public boolean isOK(String key) {
        JsonElement e = json.get(key);
        if (e == null) {
            e = getHead().get(key);
        }
        if (e == null || !e.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            int v = p.getAsInt();
            return v == 1 || v == 200;
        }
        String s = p.getAsString().trim();
        return s.equalsIgnoreCase("ok") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("success")
                || s.equals("1") || s.equals("200");
    }

    @Override
    public String toString() {
        return String.valueOf(json);
    }
}
