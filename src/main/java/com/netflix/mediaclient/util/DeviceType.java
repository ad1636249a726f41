package com.netflix.mediaclient.util;

/**
 * Device categories, named by the value the config sends.
 */
public enum DeviceType {
    TABLET("tablet"),
    PHONE("phone"),
    SMART_DISPLAY("smart_display");

    private final String value;

    DeviceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null for a null or unknown value.
     */
    public static DeviceType fromValue(String value) {
        for (DeviceType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
