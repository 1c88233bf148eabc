package com.veldania.souyue.ent.upyun.api;

import java.io.File;

/**
 * Uploads a review photo to the image store; the screen's uploadSuccess(String url) hears the address.
 */
public class UploadImageTask {
    private final com.upyun.api.UploadImageTask task;

    public UploadImageTask(Object activity, long userId, File file) {
        task = new com.upyun.api.UploadImageTask(activity, userId, file);
    }

    public void execute() {
        task.execute();
    }
}
