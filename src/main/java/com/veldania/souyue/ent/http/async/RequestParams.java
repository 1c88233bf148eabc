/*
 * Collects key-value pairs in the order they were put and joins them as key=value pairs separated
 * by &, with each key and value encoded as UTF-8.
 */
package com.veldania.souyue.ent.http.async;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request, sent as a URL-encoded query (GET) or form body (POST).
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * A pair with a null key or value is skipped. A repeated key replaces the value but keeps its
     * first place.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /**
     * For example q = "a b" then n = "1" gives "q=a+b&n=1", and no params give "".
     */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                // Only reached if UTF-8 were missing, and every Java platform must support it.
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
