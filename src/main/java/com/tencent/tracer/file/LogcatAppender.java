/*
 * Sends only levels 16 and 32 to logcat, both through Log.e with the Throwable; every other level
 * is dropped.
 */
package com.tencent.tracer.file;

import android.util.Log;

public final class LogcatAppender extends AbstractLogger {

    public final static LogcatAppender INSTANCE = new LogcatAppender();

    @Override
    protected final void log(int level, Thread thread, long time, String tag, String msg,
            Throwable t) {

        switch (level) {
            case 16:
                Log.e(tag, msg, t);
                break;
            case 32:
                Log.e(tag, msg, t);
                break;
            default:
                break;
        }
    }

}
