/*
 * Decodes a response body to text with the given encoding, or UTF-8 when none is given; missing
 * bytes give null.
 */
package com.veldania.souyue.net;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;

/** Turns an answer's bytes into text. */
public class StringTransformer implements Transformer {
    private static final StringTransformer INSTANCE = new StringTransformer();

    public static StringTransformer getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status) {
        if (data == null) {
            return null;
        }
        try {
            return (T) new String(data, encoding == null ? "UTF-8" : encoding);
        } catch (java.io.UnsupportedEncodingException e) {
            return (T) new String(data);
        }
    }
}
