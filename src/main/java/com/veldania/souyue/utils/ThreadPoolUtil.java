/*
 * Lazily creates one fixed pool of four threads shared by every caller of getInstance; extra jobs
 * wait in its queue.
 */
package com.veldania.souyue.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared pool for small background jobs. */
public class ThreadPoolUtil {
    private static ExecutorService pool;

    public static synchronized ExecutorService getInstance() {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(4);
        }
        return pool;
    }
}
