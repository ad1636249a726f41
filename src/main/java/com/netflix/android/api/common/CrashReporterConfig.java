package com.netflix.android.api.common;

/**
 * What the crash reporter was set up with: its project id and this device's crash GUID.
 */
public final class CrashReporterConfig {
    public final String projectId;
    public final String crashGuid;

    public CrashReporterConfig(String projectId, String crashGuid) {
        this.projectId = projectId;
        this.crashGuid = crashGuid;
    }
}
