package com.netflix.mediaclient.service.b;

import org.json.JSONArray;

/**
 * How the Logger sends its events: each flush hands the serialized batch to the uploader. Until
 * an uploader is set, flushed events stay queued.
 */
public final class LoggerConfig {
    public interface Uploader {
        void upload(JSONArray events);
    }

    private Uploader uploader;

    public Uploader getUploader() {
        return uploader;
    }

    public void setUploader(Uploader uploader) {
        this.uploader = uploader;
    }
}
