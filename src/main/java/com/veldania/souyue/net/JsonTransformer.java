/*
 * Decodes a response body with the given encoding, or UTF-8 when none is given. A String request
 * returns that text as is; any other type wraps the parsed JSON object in a HttpJsonResponse.
 * Missing bytes, JSON that is not an object, and any decoding or parse exception all give null,
 * and an exception is also logged as a warning with the URL.
 */
package com.veldania.souyue.net;

import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** Turns an answer's bytes into a HttpJsonResponse (null when it is not a JSON object). */
public class JsonTransformer implements Transformer {
    private static final JsonTransformer INSTANCE = new JsonTransformer();

    public static JsonTransformer getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status) {
        if (data == null) {
            return null;
        }
        try {
            String s = new String(data, encoding == null ? "UTF-8" : encoding);
            if (type == String.class) {
                return (T) s;
            }
            JsonElement e = JsonParser.parseString(s);
            // Arrays and primitives such as "[1,2]" are refused here, so a non-String result is
            // either object-backed or null.
            if (e == null || !e.isJsonObject()) {
                return null;
            }
            return (T) new HttpJsonResponse(e.getAsJsonObject());
        } catch (Exception e) {
            Log.w("JsonTransformer", url + ": " + e);
            return null;
        }
    }
}
