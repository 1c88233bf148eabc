package com.tencent.tracer.file;

/**
 * A log sink: lines of the levels in its mask (V=1, D=2, I=4, W=8, E=16, A=32) reach log().
 */
public abstract class AbstractLogger {

    private volatile int levelsMask = 63;
    private volatile boolean attachThreadName = true;
    private LogFormatter formatter = LogFormatter.INSTANCE;

    public AbstractLogger() {
    }

    public AbstractLogger(int levelsMask, boolean attachThreadName, LogFormatter formatter) {
        this.levelsMask = levelsMask;
        this.attachThreadName = attachThreadName;
        if (formatter != null) {
            this.formatter = formatter;
        }
    }

    /** Logs one line from the current thread now, if the level's bit is in the mask. */
    public void trace(int level, String tag, String msg, Throwable tr) {
        if ((levelsMask & level) != level || level == 0) {
            return;
        }
        log(level, attachThreadName ? Thread.currentThread() : null, System.currentTimeMillis(),
                tag, msg, tr);
    }

    public LogFormatter getFormatter() {
        return formatter;
    }

    protected abstract void log(int level, Thread thread, long time, String tag, String msg,
            Throwable tr);
}
