// Stand-in for upyun's image upload task: uploads the picture and calls handler.uploadSuccess(String url).
package com.upyun.api;

import java.io.File;

public class UploadImageTask {
    private final Object handler;
    private final long userId;
    private final File file;

    public UploadImageTask(Object handler, long userId, File file) {
        this.handler = handler;
        this.userId = userId;
        this.file = file;
    }

    public void execute() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String path = "/user/" + userId + "/" + System.currentTimeMillis() + (dot >= 0 ? name.substring(dot) : ".jpg");
        Uploader.upload(handler, file, path, new String[]{"uploadSuccess"}, "upload");
    }
}
