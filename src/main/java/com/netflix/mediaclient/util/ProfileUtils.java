package com.netflix.mediaclient.util;

/**
 * Profile id checks.
 */
public final class ProfileUtils {
    private ProfileUtils() {
    }

    /**
     * @return true for the placeholder id a sign-in runs under until the account's profiles are known
     */
    public static boolean isTemporaryProfile(String profileGuid) {
        return "TEMP_PROFILE_ID".equals(profileGuid);
    }
}
