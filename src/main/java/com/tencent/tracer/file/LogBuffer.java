package com.tencent.tracer.file;

import java.io.IOException;
import java.io.Writer;

/** Thread-safe text buffer that AsyncFileLogger fills and flushes to its file. */
public class LogBuffer {

    private final StringBuilder sb = new StringBuilder();

    public synchronized void append(String s) {
        sb.append(s);
    }

    public synchronized int length() {
        return sb.length();
    }

    public synchronized void clear() {
        sb.setLength(0);
    }

    /** Writes the text through chars (chunk by chunk) and flushes; a null writer drops nothing. */
    public synchronized void writeTo(Writer writer, char[] chars) throws IOException {
        if (writer == null) {
            throw new IOException("no log file");
        }
        int len = sb.length();
        for (int start = 0; start < len; start += chars.length) {
            int end = Math.min(len, start + chars.length);
            sb.getChars(start, end, chars, 0);
            writer.write(chars, 0, end - start);
        }
        writer.flush();
    }
}
