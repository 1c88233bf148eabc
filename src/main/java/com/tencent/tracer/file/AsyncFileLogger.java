/*
 * Buffers formatted log lines in memory and writes them to a file on a background HandlerThread.
 * Callers append to whichever of two LogBuffers is active. A flush message on the handler thread
 * swaps the two buffers under a lock and writes the now-inactive one to the current file. Flushes
 * run periodically through delayed messages, and at once when the active buffer reaches the
 * configured size. shutdown stops the thread, writes what is left in the active buffer and closes
 * the writer.
 */
package com.tencent.tracer.file;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class AsyncFileLogger extends AbstractLogger implements Handler.Callback {

    /**
     * One message code serves both periodic and size-triggered flushes, so removeMessages in
     * cancelFlush drops whichever one is pending.
     */
    private static final int MSG_FLUSH = 1024;

    private HandlerThread thread;
    private Handler handler;
    private FileWriter writer;
    private File logFile;

    private volatile LogBuffer bufferA;
    private volatile LogBuffer bufferB;
    /**
     * activeBuffer takes new appends while flushBuffer is written out; each points at bufferA or
     * bufferB, and handleMessage swaps them.
     */
    private volatile LogBuffer activeBuffer;
    private volatile LogBuffer flushBuffer;

    // set while a flush is in progress on the handler thread
    private volatile boolean flushing = false;

    /**
     * Scratch array sized like the buffer limit, handed to writeTo on every write.
     */
    private char[] charBuffer;

    private TracerConfig config;

    public AsyncFileLogger(int levelsMask, boolean attachThreadName, LogFormatter formatter,
            TracerConfig config) {
        super(levelsMask, attachThreadName, formatter);
        this.setConfig(config);

        bufferA = new LogBuffer();
        bufferB = new LogBuffer();

        activeBuffer = bufferA;
        flushBuffer = bufferB;

        charBuffer = new char[config.getBufferSize()];

        // Clean expired log dirs and open the current log file
        config.deleteExpiredFiles();
        // Opened before the thread starts, so the first flush already has a writer unless the
        // active file is null or fails to open.
        openWriter();

        thread = new HandlerThread(config.getTag(), config.getPriority());
        if (thread != null) {
            thread.start();
        }
        // The handler is only created when the looper is available; scheduleFlush checks for a
        // null handler.
        if (thread.isAlive() && thread.getLooper() != null) {
            handler = new Handler(thread.getLooper(), this);
        }
        scheduleFlush();
    }

    public AsyncFileLogger(TracerConfig config) {
        this(63, true, LogFormatter.INSTANCE, config);
    }

    public void cancelFlush() {
        // A delayed periodic flush is dropped here before an immediate one is queued, so they do
        // not run back to back.
        if (handler.hasMessages(MSG_FLUSH)) {
            handler.removeMessages(MSG_FLUSH);
        }
    }

    public void shutdown() {
        thread.quit();
        try {
            thread.join();
            // After join the handler thread no longer runs, so no swap can race this final write
            // of the active buffer.
            activeBuffer.writeTo(writer, charBuffer);
        } catch (InterruptedException | IOException e) {
        }
        closeWriter();
    }

    @Override
    protected final void log(int level, Thread thread, long time, String tag, String msg,
            Throwable tr) {

        String s = getFormatter().format(level, thread, time, tag, msg, tr);
        activeBuffer.append(s);

        // With a 4096 limit, an append that brings the length to 4100 sends an immediate flush,
        // which then schedules the next periodic one.
        if (activeBuffer.length() >= getConfig().getBufferSize()) {
            cancelFlush();
            // buffer is full, flush right away
            handler.sendEmptyMessage(MSG_FLUSH);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FLUSH:
                // Runs only on the handler thread while no flush is in progress; other cases just
                // reschedule.
                if (Thread.currentThread() == thread && !flushing) {
                    flushing = true;
                    // swap active buffer
                    synchronized (this) {
                        if (activeBuffer == bufferA) {
                            activeBuffer = bufferB;
                            flushBuffer = bufferA;
                        } else {
                            activeBuffer = bufferA;
                            flushBuffer = bufferB;
                        }
                    }
                    try {
                        // openWriter is called on each flush, so a change of the config's active
                        // file takes effect before writing.
                        flushBuffer.writeTo(openWriter(), charBuffer);
                    } catch (IOException e) {
                    } finally {
                        // Cleared even when writing throws, so the buffer is empty before it
                        // becomes active again.
                        flushBuffer.clear();
                    }
                    flushing = false;
                }

                // reschedule flush
                scheduleFlush();
                break;
            default:
                break;
        }
        return true;
    }

    // schedule the next flush after the configured interval
    private void scheduleFlush() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_FLUSH, getConfig().getFlushInterval());
        }
    }

    private Writer openWriter() {
        File active = getConfig().getActiveFile();
        // reopen the writer only when the active file changed
        if (active != null && !active.equals(logFile)) {
            closeWriter();
            try {
                writer = new FileWriter(active, true);
                logFile = active;
            } catch (IOException e) {
                // logFile stays unchanged on failure, so the next call tries to open the file
                // again.
                return null;
            }
        }
        return writer;
    }

    private void closeWriter() {
        try {
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public TracerConfig getConfig() {
        return config;
    }

    public void setConfig(TracerConfig config) {
        this.config = config;
    }
}
