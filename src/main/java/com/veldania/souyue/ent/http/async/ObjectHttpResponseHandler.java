package com.veldania.souyue.ent.http.async;

import com.alibaba.fastjson.JSON;

import org.apache.http.Header;

import java.util.List;

/**
 * Turns the answer into objects of the given class with fastjson: a JSON object into one,
 * an array into a list. Anything else is a failure.
 */
public class ObjectHttpResponseHandler<T> extends AsyncHttpResponseHandler {
    private final Class<T> clazz;

    public ObjectHttpResponseHandler(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void onSuccess(T response) {
    }

    public void onSuccess(List<T> response) {
    }

    @Override
    protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
        String s = responseBody == null ? "" : responseBody.trim();
        try {
            if (s.startsWith("{")) {
                onSuccess(JSON.parseObject(s, clazz));
                return;
            } else if (s.startsWith("[")) {
                onSuccess(JSON.parseArray(s, clazz));
                return;
            }
        } catch (RuntimeException e) {
            onFailure(e, responseBody);
            return;
        }
        onFailure(new IllegalStateException("Unexpected type"), responseBody);
    }
}
