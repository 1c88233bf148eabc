// Server stand-in: one parsed request (query + urlencoded/multipart body, `sy_c` pairs merged in).
package com.veldania.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public final String method, host, path;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** multipart file parts: field name -> bytes, and field name -> file name */
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    public final Map<String, String> fileNames = new LinkedHashMap<String, String>();
    public final byte[] body;
    private final HttpExchange ex;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
        path = ex.getRequestURI().getPath();
        body = readAll(ex.getRequestBody());
        parseQuery(ex.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(type);
        } else if (body.length > 0 && (type == null || type.contains("urlencoded"))) {
            parseQuery(new String(body, StandardCharsets.ISO_8859_1));
        }
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    public String p(String name) {
        return params.get(name);
    }

    public String p(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public long l(String name, long def) {
        try {
            return Long.parseLong(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The stored user (collection "users": {id, name, password, token, userType, ...}) of the `token` parameter; null when none. */
    public JsonObject user() {
        String t = params.get("token");
        return t == null || t.isEmpty() ? null : StubServer.store().find("users", "token", t);
    }

    /** A parameter holding Base64(JSON), as the ent API's `p`; null when absent. */
    public JsonElement json(String name) {
        String v = params.get(name);
        if (v == null) return null;
        return JsonParser.parseString(b64(v));
    }

    /** The body as JSON (a request that posts JSON). */
    public JsonElement bodyJson() {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    /** The slot game's `info` parameter: Base64(JSON) with 10 characters put in at 10. */
    public JsonObject slotInfo() {
        String v = params.get("info");
        if (v == null) return new JsonObject();
        v = new StringBuilder(v).delete(10, 20).toString();
        return JsonParser.parseString(b64(v)).getAsJsonObject();
    }

    /** Adds k=v pairs (URL-encoded); a `sy_c` pair is Base64(plain query) whose pairs are added too. */
    private void parseQuery(String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = dec(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : dec(pair.substring(eq + 1));
            if ("sy_c".equals(k)) {
                parseQuery(b64(v));
            } else {
                params.put(k, v);
            }
        }
    }

    /** Base64 text to a string; a '+' that came through a query as ' ' is put back. */
    public static String b64(String v) {
        return new String(Base64.getMimeDecoder().decode(v.replace(' ', '+')), StandardCharsets.UTF_8);
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1); // 1 byte = 1 char
        int pos = all.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (all.startsWith("--", start)) break;
            int headEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + boundary, headEnd);
            if (headEnd < 0 || next < 0) break;
            String heads = all.substring(start, headEnd);
            byte[] data = all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(heads, "name"), fileName = attr(heads, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, data);
                    fileNames.put(name, fileName);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attr(String heads, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(heads);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
