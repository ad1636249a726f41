package com.netflix.mediaclient.util.b;

/**
 * A cache of byte entries on disk, by key, optionally per profile.
 */
public interface DiskCache {
    /**
     * @return the entry's file name, or null when the data could not be cached
     */
    String put(String key, byte[] data, String profileId);

    void initialize(InitializeCallback callback);

    void get(String key, GetCallback callback);

    CacheEntry[] getEntries();

    void remove(String key);

    interface CacheEntry {
        long getTimestamp();

        String getProfileId();

        long getSize();

        String getFileName();
    }

    interface PutCallback {
        void onPut(String fileName);
    }

    interface InitializeCallback {
        void onLoaded(CacheEntry[] entries);
    }

    interface GetCallback {
        void onResult(String key, String profileId, byte[] data, long lastModified);
    }
}
