package com.netflix.mediaclient.service.b;

import com.netflix.mediaclient.service.configuration.ConfigurationAgent;

import org.json.JSONArray;

/**
 * How the Logger sends its events: each flush hands the serialized batch to the uploader. Until
 * an uploader is set, flushed events stay queued. With a reporter set, an event is queued only when
 * the reporter lets its type through.
 */
public final class LoggerConfig {
    public interface Uploader {
        void upload(JSONArray events);
    }

    private Uploader uploader;
    private CrashReporter reporter;

    public Uploader getUploader() {
        return uploader;
    }

    public void setUploader(Uploader uploader) {
        this.uploader = uploader;
    }

    public CrashReporter getReporter() {
        return reporter;
    }

    /** The config's logging specifications of the running agent decide which events are queued. */
    public LoggerConfig setReporter(ConfigurationAgent configurationAgent) {
        reporter = new CrashReporter(configurationAgent);
        return this;
    }
}
