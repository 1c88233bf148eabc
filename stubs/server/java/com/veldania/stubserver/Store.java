// Server stand-in: the records in memory (collections of Gson JsonObjects) and stored files.
package com.veldania.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<String, List<JsonObject>>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private long nextId = 100000;

    /** Replaces everything with the seed's {"collection":[{...},...],...}. */
    synchronized void reset(String seedJson) {
        collections.clear();
        files.clear();
        nextId = 100000;
        if (seedJson == null) return;
        JsonObject root = JsonParser.parseString(seedJson).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            List<JsonObject> list = all(e.getKey());
            for (JsonElement rec : e.getValue().getAsJsonArray()) list.add(rec.getAsJsonObject());
        }
    }

    /** The live list of a collection (made empty when missing). */
    public synchronized List<JsonObject> all(String coll) {
        List<JsonObject> list = collections.get(coll);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            collections.put(coll, list);
        }
        return list;
    }

    /** Records whose field (compared as a string) equals value. */
    public synchronized List<JsonObject> where(String coll, String field, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : all(coll)) if (value != null && value.equals(str(o, field))) out.add(o);
        return out;
    }

    public synchronized JsonObject find(String coll, String field, String value) {
        List<JsonObject> l = where(coll, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Appends a record; gives it "id" = nextId() when it has none. */
    public synchronized JsonObject add(String coll, JsonObject rec) {
        if (!rec.has("id")) rec.addProperty("id", nextId());
        all(coll).add(rec);
        return rec;
    }

    /** Removes the records whose field equals value; answers how many went. */
    public synchronized int remove(String coll, String field, String value) {
        List<JsonObject> gone = where(coll, field, value);
        all(coll).removeAll(gone);
        return gone.size();
    }

    public synchronized long nextId() {
        return nextId++;
    }

    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** A field as a string ("" never; null when absent or JSON null). */
    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** One page of a list: records [start, start+size) as a JsonArray. */
    public static JsonArray page(List<JsonObject> list, int start, int size) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, start); i < list.size() && i < start + size; i++) a.add(list.get(i));
        return a;
    }

    public static JsonArray array(List<JsonObject> list) {
        return page(list, 0, Integer.MAX_VALUE);
    }
}
