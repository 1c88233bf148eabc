// Stand-in for AQuery's com.androidquery.callback.Transformer: turns fetched bytes into the asked type.
package com.androidquery.callback;

public interface Transformer {
    <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status);
}
