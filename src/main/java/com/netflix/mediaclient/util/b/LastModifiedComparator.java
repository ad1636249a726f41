/*
 * Orders cache entries by timestamp with the oldest first, so the eviction loop in putInternal
 * deletes the least recently modified files before newer ones.
 */
package com.netflix.mediaclient.util.b;

import java.util.Comparator;

class LastModifiedComparator implements Comparator<DiskCache.CacheEntry> {

    final FileSystemCache mCache;

    LastModifiedComparator(FileSystemCache fsc) {
        mCache = fsc;
    }

    public int compare(final DiskCache.CacheEntry lhs, final DiskCache.CacheEntry rhs) {
        if (lhs.getTimestamp() == rhs.getTimestamp()) {
            return 0;
        } else if (lhs.getTimestamp() < rhs.getTimestamp()) {
            return -1;
        }
        return 1;
    }
}
