// Stand-in for the game engine's host framework (com.hg.framework): the events an input backend fires are
// recorded and printed; the host's table of native device ids is not rebuilt, so a name finds no id.
package com.hg.framework.manager;

import com.hg.framework.HostEvents;

public final class InputManager {

    private InputManager() {
    }

    public static void fireOnDeviceConnected(String module, String deviceId, String name, String vendorId, String productId) {
        HostEvents.record("deviceConnected(" + module + ", " + deviceId + ", " + name + ", " + vendorId + ", " + productId + ")");
    }

    public static void fireOnDeviceDisconnected(String module, String deviceId) {
        HostEvents.record("deviceDisconnected(" + module + ", " + deviceId + ")");
    }

    public static void fireOnAxisChanged(String module, String deviceId, int axis, float value) {
        HostEvents.record("axisChanged(" + module + ", " + deviceId + ", " + axis + ", " + value + ")");
    }

    public static void fireOnButtonPressed(String module, String deviceId, int button, int keyCode) {
        HostEvents.record("buttonPressed(" + module + ", " + deviceId + ", " + button + ", " + keyCode + ")");
    }

    public static void fireOnButtonReleased(String module, String deviceId, int button, int keyCode) {
        HostEvents.record("buttonReleased(" + module + ", " + deviceId + ", " + button + ", " + keyCode + ")");
    }

    public static void fireOnResetKeys(String module, String deviceId) {
        HostEvents.record("resetKeys(" + module + ", " + deviceId + ")");
    }

    public static String getNativeVendorId(String module, String deviceName, int sameNameIndex) {
        return "";
    }

    public static String getNativeProductId(String module, String deviceName, int sameNameIndex) {
        return "";
    }
}
