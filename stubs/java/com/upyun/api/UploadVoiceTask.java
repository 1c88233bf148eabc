// Stand-in for upyun's voice upload task: uploads the recording and calls handler.uploadVoiceSuccess(String url) (or uploadSuccess).
package com.upyun.api;

import java.io.File;

public class UploadVoiceTask {
    private final Object handler;
    private final String token;
    private final File file;

    public UploadVoiceTask(Object handler, String token, File file) {
        this.handler = handler;
        this.token = token;
        this.file = file;
    }

    public void execute() {
        String path = "/voice/" + System.currentTimeMillis() + "_" + file.getName();
        Uploader.upload(handler, file, path, new String[]{"uploadVoiceSuccess", "uploadSuccess"}, "uploadVoice");
    }
}
