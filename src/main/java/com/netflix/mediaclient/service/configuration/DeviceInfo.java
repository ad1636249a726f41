/*
 * Snapshots the device's build properties together with an app id and ESN into package-visible
 * fields. Any Build string that is null stays empty.
 */
package com.netflix.mediaclient.service.configuration;

import android.os.Build;

public final class DeviceInfo {
    String appId;
    String board;
    String clientType = "";
    String device;
    String display;
    String esn;
    String manufacturer;
    String model;
    int sdkVersion;
    int timeoutMs;

    /**
     * The first parameter is never read.
     */
    public DeviceInfo(int reserved, String appId, String esn) {
        this.manufacturer = "";
        this.model = "";
        this.esn = "";
        this.device = "";
        this.board = "";
        this.display = "";
        // Overrides the empty field default, so every instance reports ngp.
        this.clientType = "ngp";
        if (Build.MANUFACTURER != null) {
            // Manufacturer and model are trimmed, but device, board and display below are copied
            // untrimmed.
            this.manufacturer = Build.MANUFACTURER.trim();
        }
        if (Build.MODEL != null) {
            this.model = Build.MODEL.trim();
        }
        // Replaces the empty default even when the argument is null.
        this.esn = esn;
        this.sdkVersion = Build.VERSION.SDK_INT;
        // Fixed at 35000 ms, that is 35 seconds.
        this.timeoutMs = 35000;
        this.appId = appId;
        if (Build.DEVICE != null) {
            this.device = Build.DEVICE;
        }
        if (Build.BOARD != null) {
            this.board = Build.BOARD;
        }
        if (Build.DISPLAY != null) {
            this.display = Build.DISPLAY;
        }
    }
}
