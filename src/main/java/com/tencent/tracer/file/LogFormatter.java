/*
 * Turns one log event into a text line with a level letter, a local timestamp with milliseconds,
 * the thread name, the tag and the message, followed by a stack trace when a Throwable is given.
 * The single INSTANCE is shared because the class keeps no state.
 */
package com.tencent.tracer.file;

import android.text.format.Time;
import android.util.Log;

public final class LogFormatter {

    public final static LogFormatter INSTANCE = new LogFormatter();

    /**
     * Only the single-bit values 1 to 32 get a letter; any other value, including combined bits,
     * gives "-".
     */
    public final String levelName(int level) {
        String name;
        switch (level) {
            case 1:
                name = "V";
                break;
            case 2:
                name = "D";
                break;
            case 4:
                name = "I";
                break;
            case 8:
                name = "W";
                break;
            case 16:
                name = "E";
                break;
            case 32:
                name = "A";
                break;
            default:
                name = "-";
                break;
        }
        return name;
    }

    /**
     * Formats a line as
     * "LEVEL/yyyy-MM-dd HH:mm:ss.SSS [thread][tag] message"
     */
    public final String format(int level, Thread thread, long time, String tag, String msg,
            Throwable tr) {
        // Time.format has no millisecond field, so the remainder is appended by hand, zero-padded
        // to three digits: 7 becomes "007", 45 becomes "045", 123 stays "123".
        final long ms = time % 1000;
        Time t = new Time();
        t.set(time);

        StringBuilder sb = new StringBuilder();
        sb.append(levelName(level)).append('/').append(t.format("%Y-%m-%d %H:%M:%S")).append('.');
        if (ms < 10) {
            sb.append("00");
        } else if (ms < 100) {
            sb.append('0');
        }
        sb.append(ms).append(' ').append('[');
        // A null thread is printed as N/A.
        if (thread == null) {
            sb.append("N/A");
        } else {
            sb.append(thread.getName());
        }
        sb.append(']').append('[').append(tag).append(']').append(' ').append(msg).append('\n');

        // The trace follows the line's own newline, under an "* Exception" header.
        if (tr != null) {
            sb.append("* Exception : \n").append(Log.getStackTraceString(tr)).append('\n');
        }
        return sb.toString();
    }

}
