/*
 * The file logger is tested under Robolectric against a temporary root. Logs go into a per-day
 * folder named yyyy-MM-dd. Files roll over by size and are pruned by count and by folder age.
 * Logging recovers after one failed file open, and shutdown flushes what is still buffered. The
 * Logcat appender is checked to pass only two of six levels. The helpers poll the day folder's
 * files for text, and drain synchronises with the logger's own looper thread.
 */
package com.tencent.tracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tracer.file.AsyncFileLogger;
import com.tencent.tracer.file.LogcatAppender;
import com.tencent.tracer.file.TracerConfig;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TracerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesDayFolderRollsAndPrunes() throws Exception {
        File root = tmp.newFolder("logs");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The folder name is the date ten days back, beyond the three-day age passed to the config
        // below.
        File old = new File(root, day.format(System.currentTimeMillis() - 10L * 86400000L));
        old.mkdirs();
        Files.write(new File(old, "1.log").toPath(), "old\n".getBytes());

        // max 2 files of 100 bytes, buffer of 64 chars: every line flushes at once
        TracerConfig config = new TracerConfig(root, 2, 100, 64, "T", 60000, 5, ".log",
                3L * 86400000L);
        AsyncFileLogger logger = new AsyncFileLogger(config);
        // Checked right after the constructor returns, so pruning of old day folders must be done
        // by then.
        assertFalse("a folder older than the max age is pruned", old.exists());

        File today = new File(root, day.format(System.currentTimeMillis()));
        List<String> written = new ArrayList<String>();
        // Each message is 32 characters, so with its prefix only a few lines fit in a 100-byte
        // file. Eight lines force several rollovers. Waiting after each line keeps the rolling and
        // pruning in step with the writes.
        for (int i = 0; i < 8; i++) {
            String msg = "line number " + i + " of the tracer test";
            written.add(msg);
            // Level 16 is written with the "E/" prefix asserted below.
            logger.trace(16, "TAG", msg, null);
            waitForText(today, msg);
        }
        logger.shutdown();

        File[] files = config.sortFiles(config.listLogFiles(today));
        assertEquals("pruned to the max count", 2, files.length);
        // Files are named by a running number. A name above 2, with only two files left, shows
        // that earlier files were rolled past and deleted.
        assertTrue("rolled past the size limit", Integer.parseInt(files[1].getName().replace(".log", "")) > 2);
        String last = new String(Files.readAllBytes(files[1].toPath()));
        assertTrue(last.startsWith("E/"));
        assertTrue(last.contains("[TAG] " + written.get(7)));
        assertFalse(allText(today).contains(written.get(0)));
    }

    @Test
    public void logsGoOnAfterTheNextFileFailedToOpenOnce() throws Exception {
        File root = tmp.newFolder("logs");
        TracerConfig config = new TracerConfig(root, 5, 100000, 64, "TF", 60000, 5, ".log",
                3L * 86400000L);
        AsyncFileLogger logger = new AsyncFileLogger(config);
        File today = new File(root, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis()));
        logger.trace(16, "TAG", "the first line of the tracer test", null);
        waitForText(today, "the first line of the tracer test");

        File next = new File(today, "2.log");
        // A directory stands at the path the logger opens next, so that one open fails.
        assertTrue(next.mkdir()); // the next file cannot be opened this once
        logger.trace(16, "TAG", "a line while the next file cannot be opened", null);
        // Waits until the logger thread has handled the blocked line, so the failure has surely
        // happened before the path is freed.
        drain("TF");
        // Swaps the directory for an empty file so the next open can succeed.
        assertTrue(next.delete() && next.createNewFile());
        logger.trace(16, "TAG", "a line once the next file can be opened", null);
        waitForText(today, "a line once the next file can be opened");
        logger.shutdown();
    }

    /**
     * The 4096-char buffer holds the whole line, so nothing reaches disk before shutdown; there is
     * no wait between trace and shutdown.
     */
    @Test
    public void shutdownWritesTheLinesStillBuffered() throws Exception {
        File root = tmp.newFolder("logs");
        TracerConfig config = new TracerConfig(root, 2, 100000, 4096, "TS", 60000, 5, ".log",
                3L * 86400000L);
        AsyncFileLogger logger = new AsyncFileLogger(config);
        File today = new File(root, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis()));
        logger.trace(16, "TAG", "the last line before shutdown", null);
        logger.shutdown();
        assertTrue(allText(today).contains("[TAG] the last line before shutdown"));
    }

    @Test
    public void logcatAppenderPassesErrorsAndAsserts() {
        ShadowLog.clear();
        // Doubling gives levels 1, 2, 4, 8, 16 and 32, and only the last two must reach Logcat, in
        // that order.
        for (int level = 1; level <= 32; level <<= 1) {
            LogcatAppender.INSTANCE.trace(level, "TR", "level " + level, null);
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("TR");
        assertEquals(2, items.size());
        assertEquals("level 16", items.get(0).msg);
        assertEquals("level 32", items.get(1).msg);
    }

    /**
     * All files in dir are joined in listing order. A folder not yet made lists as null and gives
     * "".
     */
    private static String allText(File dir) throws Exception {
        StringBuilder sb = new StringBuilder();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                try {
                    sb.append(new String(Files.readAllBytes(f.toPath())));
                } catch (java.nio.file.NoSuchFileException pruned) {
                    // the logger pruned it while we read
                }
            }
        }
        return sb.toString();
    }

    /** Waits until the logger's thread (named by its tag) has handled all that was sent to it before. */
    private static void drain(String tag) throws Exception {
        // Finds the logger's looper by its thread name, which is the tag given to TracerConfig
        // ("TF" here).
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (tag.equals(l.getThread().getName())) {
                CountDownLatch done = new CountDownLatch(1);
                // The looper handles messages in order, so when this countdown runs, everything
                // posted to it earlier has run. The wait fails after 5 seconds.
                new Handler(l).post(done::countDown);
                assertTrue(done.await(5, TimeUnit.SECONDS));
                return;
            }
        }
        throw new AssertionError("no logger thread " + tag);
    }

    /**
     * Polls every 10 ms and fails the assertion once 5000 ms have passed without the text
     * appearing.
     */
    private static void waitForText(File dir, String text) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!allText(dir).contains(text)) {
            assertTrue("not written: " + text, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
