// Server stand-in: an answer (Souyue envelope, raw JSON for ent/trade, slot `info`, bytes).
package com.veldania.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

public class Answer {
    private static final Gson GSON = new Gson();
    public int code = 200;
    public String type = "application/json; charset=utf-8";
    private byte[] bytes;
    private JsonElement json;

    /** Souyue envelope {"head":{"status":200,"hasMore":false},"body":body}; body: JsonElement, String, Number, bean, list. */
    public static Answer ok(Object body) {
        return ok(body, false);
    }

    public static Answer ok(Object body, boolean hasMore) {
        return envelope(200, hasMore, GSON.toJsonTree(body));
    }

    /** Souyue error: head.status = status (600 business error, 601 token expired, ...), the message as body. */
    public static Answer error(int status, String message) {
        return envelope(status, false, GSON.toJsonTree(message));
    }

    private static Answer envelope(int status, boolean hasMore, JsonElement body) {
        JsonObject head = new JsonObject();
        head.addProperty("status", status);
        head.addProperty("hasMore", hasMore);
        JsonObject root = new JsonObject();
        root.add("head", head);
        root.add("body", body);
        return json(root);
    }

    /** Adds a field to the envelope's head (guestToken, rssSubCount, ...). */
    public Answer head(String key, Object value) {
        json.getAsJsonObject().getAsJsonObject("head").add(key, GSON.toJsonTree(value));
        return this;
    }

    /** Adds a top-level field next to head/body (stat, ...). */
    public Answer top(String key, Object value) {
        json.getAsJsonObject().add(key, GSON.toJsonTree(value));
        return this;
    }

    /** Raw JSON (object or array), as the ent handlers and the trade pages read it. */
    public static Answer json(Object value) {
        Answer a = new Answer();
        a.json = value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
        return a;
    }

    public static Answer text(String s) {
        return bytes("text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public static Answer bytes(String type, byte[] b) {
        Answer a = new Answer();
        a.type = type;
        a.bytes = b;
        return a;
    }

    /** HTTP status with no body (404, 500, ...). */
    public static Answer status(int code) {
        Answer a = text("");
        a.code = code;
        return a;
    }

    /** The slot game's answer {"info": Base64({"state":state,"info":info}) with 10 characters put in at 10}. */
    public static Answer slot(int state, Object info) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.add("info", GSON.toJsonTree(info));
        String b = Base64.getEncoder().encodeToString(o.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject root = new JsonObject();
        root.addProperty("info", b.substring(0, 10) + md5(b).substring(0, 10) + b.substring(10));
        return json(root);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public JsonElement json() {
        return json;
    }

    byte[] bytes() {
        return bytes != null ? bytes : json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
