// Stand-in for the (modified) AQuery com.androidquery.callback.AjaxStatus: the outcome of one request.
package com.androidquery.callback;

import java.util.Date;

public class AjaxStatus {
    public static final int NETWORK = 1;
    public static final int DATASTORE = 2;
    public static final int FILE = 3;
    public static final int MEMORY = 4;
    public static final int NETWORK_ERROR = -101;
    public static final int TRANSFORM_ERROR = -102;

    /** The URL actually requested (the first part of a {@code url|||originUrl} pair). */
    public String requestUrl;
    /** The plain URL that rode along after {@code |||} (the requested URL when there was none). */
    public String originalUrl;
    /** True when the answer came from a cache older than the cache's life. */
    public boolean hasExpired;
    public boolean hasMore;
    /** The callbackType given with the request, handed back. */
    public String back;

    private int code = 200;
    private String message = "OK";
    private String error;
    private int source = NETWORK;
    private Date time = new Date();

    public AjaxStatus() {
    }

    public AjaxStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getError() { return error; }
    public int getSource() { return source; }
    public Date getTime() { return time; }

    public AjaxStatus code(int code) { this.code = code; return this; }
    public AjaxStatus message(String message) { this.message = message; return this; }
    public AjaxStatus error(String error) { this.error = error; return this; }
    public AjaxStatus source(int source) { this.source = source; return this; }
    public AjaxStatus time(Date time) { this.time = time; return this; }

    @Override
    public String toString() {
        return "AjaxStatus[" + code + " " + message + (error != null ? " " + error : "") + " " + requestUrl + "]";
    }
}
