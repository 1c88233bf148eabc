/*
 * Holds the file-logging settings and applies them to a tree under logDir: one directory per day,
 * named yyyy-MM-dd, each holding files named by index and suffix, such as 1.log and 2.log.
 * getActiveFile picks today's file, moving to the next index when the current one grows past
 * maxFileSize and deleting the lowest indexes beyond maxFileCount. deleteExpiredFiles removes
 * whole day directories older than maxAge.
 */
package com.tencent.tracer.file;

import com.tencent.tracer.util.DateUtil;
import com.tencent.tracer.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文件日志的配置。
 */
public class TracerConfig {
    /**
     * Day directories are both named and parsed with this one format, so getDayDir names read back
     * in getDateFromName.
     */
    private static SimpleDateFormat DATE_FORMAT = DateUtil.newDateFormat("yyyy-MM-dd");

    private static FileFilter DIR_FILTER = new FileFilter() {
        public final boolean accept(File file) {
            // Accepts only directories whose name parses as a date with positive millis.
            return file.isDirectory() && getDateFromName(file) > 0;
        }
    };

    private String tag;
    private int maxFileSize;
    private int maxFileCount;
    private int bufferSize;
    private long flushIntervalMs;
    private File logDir;
    private int priority;
    private String fileSuffix;
    private long maxAgeMs;

    private FileFilter logFileFilter = new FileFilter() {
        public final boolean accept(File file) {
            // For example, "3.log" is accepted with index 3, while "a.log" is rejected because
            // parseIndex gives -1.
            return file.getName().endsWith(getFileSuffix()) && parseIndex(file) != -1;
        }
    };

    private Comparator<? super File> fileOrder = new Comparator<File>() {

        @Override
        public final int compare(File f1, File f2) {
            // Sorts ascending by index, so the last element is the newest file.
            return parseIndex(f1) - parseIndex(f2);
        }

    };

    public TracerConfig(File dir, int maxCnt, int maxSize, int bufferSize, String tag,
            long flushInterval, int priority, String fileSuffix, long maxAgeMs) {
        // Each of these defaults is replaced by the matching setter call below.
        this.tag = "Tracer.File";
        this.maxFileSize = Integer.MAX_VALUE;
        this.maxFileCount = Integer.MAX_VALUE;
        this.bufferSize = 4096;
        this.flushIntervalMs = 10000;
        this.priority = 10;
        this.fileSuffix = ".log";
        this.maxAgeMs = Long.MAX_VALUE;

        setLogDir(dir);
        setMaxFileCount(maxCnt);
        setMaxFileSize(maxSize);
        setBufferSize(bufferSize);
        setTag(tag);
        setFlushInterval(flushInterval);
        setPriority(priority);
        setFileSuffix(fileSuffix);
        setMaxAge(maxAgeMs);
    }

    public File getActiveFile() {
        File dayDir = getDayDir(System.currentTimeMillis());
        File active;
        // listFiles gives null when the directory cannot be read.
        File[] files = listLogFiles(dayDir);

        if (files == null || files.length == 0) {
            // The file is not created here; FileWriter creates it when the logger opens it.
            active = new File(dayDir, "1" + getFileSuffix());
        } else {
            files = sortFiles(files);
            // Zero or negative when within the limit, in which case the delete loop is skipped.
            int excess = files.length - getMaxFileCount();
            active = files[files.length - 1];

            // if active file is exceeding max file size, create or get
            // another index as new active file
            if ((int) active.length() > getMaxFileSize()) {
                int index = parseIndex(active);
                active = new File(dayDir, (index + 1) + getFileSuffix());
                excess++;
            }

            // delete the oldest excess files
            for (int i = 0; i < excess; i++) {
                files[i].delete();
            }
        }
        return active;
    }

    public static long getDateFromName(File f) {
        long result;
        try {
            // Gives midnight of the named day in millis, or -1 when the name does not parse.
            result = DATE_FORMAT.parse(f.getName()).getTime();
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    public File getDayDir(long time) {
        File dayDir = new File(getLogDir(), DATE_FORMAT.format(time));
        // mkdirs runs on every call, so today's directory exists before its files are listed.
        dayDir.mkdirs();
        return dayDir;
    }

    public File[] listLogFiles(File dir) {
        return dir.listFiles(logFileFilter);
    }

    public void deleteExpiredFiles() {
        if (getLogDir() != null) {
            File[] dirs = getLogDir().listFiles(DIR_FILTER);
            if (dirs != null) {
                for (File dir : dirs) {
                    long dirDate = getDateFromName(dir);
                    // Age is counted from the start of the directory's day; with the default
                    // Long.MAX_VALUE no directory is deleted.
                    if (System.currentTimeMillis() - dirDate > getMaxAge()) {
                        FileUtil.delete(dir);
                    }
                }
            }
        }
    }

    /**
     * sort files by index, ascending
     */
    public File[] sortFiles(File[] files) {
        Arrays.sort(files, fileOrder);
        return files;
    }

    /**
     * returns file's index, or -1 if such file is not valid
     */
    private static int parseIndex(File f) {
        int result;
        try {
            String name = f.getName();
            // Takes the digits before the first dot, so "12.log" gives 12; a name with no dot
            // makes substring throw, giving -1.
            result = Integer.parseInt(name.substring(0, name.indexOf('.')));
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public int getMaxFileCount() {
        return maxFileCount;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public long getFlushInterval() {
        return flushIntervalMs;
    }

    public void setFlushInterval(long flushIntervalMs) {
        this.flushIntervalMs = flushIntervalMs;
    }

    public File getLogDir() {
        return logDir;
    }

    public void setLogDir(File logDir) {
        this.logDir = logDir;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String suffix) {
        this.fileSuffix = suffix;
    }

    public long getMaxAge() {
        return maxAgeMs;
    }

    public void setMaxAge(long maxAgeMs) {
        this.maxAgeMs = maxAgeMs;
    }
}
