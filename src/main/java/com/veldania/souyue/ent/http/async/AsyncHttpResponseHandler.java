package com.veldania.souyue.ent.http.async;

import org.apache.http.Header;

/**
 * Receives the outcome of one request on the main thread. A status outside 2xx, or no answer
 * at all, is a failure; the body (or "" when there is none) comes with it.
 */
public class AsyncHttpResponseHandler {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String content) {
    }

    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    public void onSuccess(int statusCode, Header[] headers, String content) {
        onSuccess(statusCode, content);
    }

    public void onFailure(Throwable error) {
    }

    public void onFailure(Throwable error, String content) {
        onFailure(error);
    }

    /** Called by the client on the main thread once the answer is in. */
    protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
        onSuccess(statusCode, headers, responseBody);
    }

    /** Called by the client on the main thread when the request failed. */
    protected void handleFailureMessage(Throwable e, String responseBody) {
        onFailure(e, responseBody == null ? "" : responseBody);
    }
}
