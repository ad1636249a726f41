/*
 * Describes one cached file by the name, modification time and length read from disk when the
 * entry is built, plus the profile it belongs to. The static helpers map between disk layout and
 * cache identity: getProfileId recovers a profile from a file's parent folder, and getFileName
 * derives the on-disk name the cache stores an item under.
 */
package com.netflix.mediaclient.util.b;

import androidx.annotation.Nullable;

import com.netflix.mediaclient.util.ByteCodec;
import com.netflix.mediaclient.util.StringUtils;

import java.io.File;

/**
 * Implements {@link DiskCache.CacheEntry}
 */
public final class FileEntry implements DiskCache.CacheEntry {
    private final long mSizeInBytes;
    private final String mFileName;
    private final long mTs;
    private String mProfileId;

    /**
     * Name, timestamp and size are captured once here, so later changes to the file on disk do not
     * show in this entry.
     */
    FileEntry(String profileId, File file) {
        mFileName = file.getName();
        mTs = file.lastModified();
        mSizeInBytes = file.length();
        mProfileId = profileId;
    }

    static String getProfileId(File rootDir, File file) {
        File parent = file.getParentFile();
        String profileId = null;
        if (parent != null) {
            // Root detection compares folder names only, not full paths.
            if (rootDir.getName().equals(parent.getName())) {
                // the file sits directly in the root dir, therefore no profile id
                return null;
            }
            final String parentName = parent.getName();
            if (StringUtils.isNotEmpty(parentName)) {
                // Any other parent folder name is turned back into the profile id with
                // ByteCodec.decode.
                profileId = new String(ByteCodec.decode(parentName));
            }
        }
        return profileId;
    }

    static String getFileName(String key, @Nullable String fileName) {
        if (StringUtils.isNotEmpty(fileName)) {
            return fileName;
        }
        // Without an explicit name, the key is split at its midpoint and the two halves' String
        // hashes are joined; for key "abcd", "ab" hashes to 3105 and "cd" to 3169, giving
        // "31053169". A hash can be negative, so a name may contain a minus sign.
        int pos = key.length() / 2;
        String part1 = String.valueOf(key.substring(0, pos).hashCode());
        String part2 = String.valueOf(key.substring(pos).hashCode());
        return part1 + part2;
    }

    @Override
    public final long getTimestamp() {
        return mTs;
    }

    @Override
    public final String getProfileId() {
        return mProfileId;
    }

    @Override
    public final long getSize() {
        return mSizeInBytes;
    }

    @Override
    public final String getFileName() {
        return mFileName;
    }

    @Override
    public final String toString() {
        return "FileSystemEntryImpl{" +
                "mFileName='" + mFileName + '\'' +
                ", mTs=" + mTs +
                ", mSizeInBytes=" + mSizeInBytes +
                ", mProfileId='" + mProfileId + '\'' +
                '}';
    }


}
