package com.tencent.tracer.util;

import java.io.File;

public final class FileUtil {

    /** Deletes a file, or a folder with all it holds. */
    public static void delete(File f) {
        if (f == null || !f.exists()) {
            return;
        }
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
