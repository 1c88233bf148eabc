/*
 * Runs each request on this client's four-thread pool using HttpURLConnection, with 10-second
 * connect and read timeouts. GET adds the params as a query string, and POST sends them as a UTF-8
 * form body. The handler's onStart runs on the calling thread before the job is queued. The
 * outcome, success for 2xx and failure otherwise, is posted to the main thread, and onFinish
 * follows it in every case.
 */
package com.veldania.souyue.ent.http.async;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests over HttpURLConnection on a small thread pool and hands the answers to the
 * handler on the main thread.
 */
public class AsyncHttpClient {
    private static final int TIMEOUT = 10 * 1000;

    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        String query = params == null ? "" : params.getParamString();
        // For example, "list?a=1" with query "b=2" becomes "list?a=1&b=2". Empty or absent params
        // leave the URL unchanged.
        if (query.length() > 0) {
            url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        send("GET", url, null, handler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        // Null params send an empty body rather than none, so a POST still opens the output stream
        // and sets the form content type.
        send("POST", url, params == null ? "" : params.getParamString(), handler);
    }

    private void send(final String method, final String url, final String body,
            final AsyncHttpResponseHandler handler) {
        if (handler != null) {
            handler.onStart();
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                String text = null;
                Throwable error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod(method);
                    // Only POST has a body. GET passes null, so no output stream is opened.
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    status = conn.getResponseCode();
                    // At 400 and above the body comes from the error stream, which can be null,
                    // and that gives "" content.
                    InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    text = in == null ? "" : read(in);
                    conn.disconnect();
                    // A status outside 2xx, such as 304 or 404, becomes a failure, and the body
                    // still goes along as content.
                    if (status < 200 || status >= 300) {
                        error = new IOException("HTTP " + status);
                    }
                } catch (Throwable e) {
                    // Any throwable, timeouts included, becomes the failure, and status and text
                    // keep whatever had been reached.
                    error = e;
                }
                final int code = status;
                final String content = text;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no handler the request still runs and the answer is dropped.
                        if (handler == null) {
                            return;
                        }
                        try {
                            if (failure == null) {
                                handler.handleSuccessMessage(code, new Header[0], content);
                            } else {
                                handler.handleFailureMessage(failure, content);
                            }
                        } finally {
                            // In finally, so onFinish runs even when the success or failure
                            // callback throws.
                            handler.onFinish();
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        // Decodes the whole body as UTF-8, whatever charset the server declares.
        return bos.toString("UTF-8");
    }
}
