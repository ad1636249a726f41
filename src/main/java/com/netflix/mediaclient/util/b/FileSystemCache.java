/*
 * Stores byte arrays as files under a root folder, with one subfolder per profile, named by the
 * ByteCodec encoding of the profile id, and profile-less items at the top level. An in-memory map
 * of entries and a running byte total mirror the disk; initialize rebuilds them by scanning the
 * folder tree, so files from earlier runs are known only after it runs. put writes through
 * putInternal, which first evicts the oldest entries to stay under a 5 MiB cap. It returns the
 * stored file name, which get and remove take as their key.
 */
package com.netflix.mediaclient.util.b;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.mediaclient.util.ByteCodec;
import com.netflix.mediaclient.util.StringUtils;
import com.netflix.mediaclient.util.ThreadUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link DiskCache} implementation backed by regular java File APIs
 */
public final class FileSystemCache implements DiskCache {

    /**
     * Counts the bytes actually returned, leaving out the -1 end-of-stream result; get uses the
     * count to work out how many bytes remain in the file.
     */
    private static class CountingInputStream extends FilterInputStream {
        private int count = 0;

        private CountingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int result = super.read();
            if (result != -1) {
                count++;
            }
            return result;
        }

        @Override
        public int read(@NonNull byte[] buffer, int offset, int count) throws IOException {
            int result = super.read(buffer, offset, count);
            if (result != -1) {
                // The parameter named count shadows the field, so the total is updated through
                // this.
                this.count += result;
            }
            return result;
        }
    }

    private final int mMaxSize;
    private final File mRootDir;
    /**
     * Keyed by on-disk file name, not by the caller's key; mTotalSize is the sum of their
     * sizes.
     */
    private final Map<String, DiskCache.CacheEntry> mEntries = new HashMap<>();
    private long mTotalSize = 0;
    private int mMaxItemSize;

    private FileSystemCache(File rootDir) {
        mRootDir = rootDir;
        // 5 * 1024 * 1024 = 5,242,880 bytes, the total that putInternal keeps the cache under.
        mMaxSize = 5 * 1024 * 1024;
    }

    // the flag is not used
    public FileSystemCache(File rootDir, boolean ignoredFlag) {
        this(rootDir);
    }

    /**
     * Indexes an existing file by its name, takes the profile from its parent folder and adds the
     * file's length to the running total.
     */
    private void putEntry(File file) {
        final String profileId = FileEntry.getProfileId(mRootDir, file);
        final DiskCache.CacheEntry e = new FileEntry(profileId, file);
        mEntries.put(file.getName(), e);
        mTotalSize += e.getSize();
    }

    /**
     * Walks the folder tree depth first, registering each regular file and returning how many were
     * found; a folder that cannot be listed counts as zero.
     */
    private int initializeInternal(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        int count = 0;
        for (File file : files) {
            if (file == null || !file.exists()) {
                continue;
            }
            if (file.isDirectory()) {
                count += initializeInternal(file);
            } else {
                ++count;
                // add to our entries
                putEntry(file);
            }
        }
        return count;
    }

    /**
     * Puts the file at the root for an empty profile id, otherwise in the profile's encoded
     * subfolder, created on demand. It falls back to the root if the folder cannot be created or
     * the name belongs to something that is not a folder.
     */
    @NonNull
    private File getFile(String profileId, String fileName) {
        @Nullable String dirName;
        if (StringUtils.isEmpty(profileId)) {
            // we do not place out of profile request cached to some dedicated folder
            // instead, they will get placed to the top of the cache folder
            // these files are considered as globally accessed files
            dirName = null;
        } else {
            dirName = ByteCodec.encode(profileId.getBytes());
        }
        if (dirName == null) {
            return new File(mRootDir, fileName);
        }
        File directory = new File(mRootDir, dirName);
        if (!directory.exists()) {
            try {
                return new File(directory.mkdir() ? directory : mRootDir, fileName);
            } catch (Throwable ignored) {
                return new File(mRootDir, fileName);
            }
        }
        if (directory.isDirectory()) {
            return new File(directory, fileName);
        }
        return new File(mRootDir, fileName);
    }

    /**
     * Internal method for writing a cache entry to disk
     *
     * @return can only be null (not exception) indicating the fact that it could not cache this
     * request
     */
    private synchronized String putInternal(String key, byte[] data, String profileId, @Nullable PutCallback putCallback, @Nullable String fileName) {
        ThreadUtils.assertNotMainThread();
        if (data.length > mMaxItemSize) {
            mMaxItemSize = data.length;
        }
        // Eviction starts when the new item would push the total over the cap or the disk lacks
        // room for it. Example: with 5,000,000 bytes stored and a 400,000-byte item, the sum of
        // 5,400,000 exceeds 5,242,880, so the oldest entries go until the sum drops below the cap.
        if (mTotalSize + data.length > mMaxSize || isFull(data.length)) {
            // we need to get rid of the oldest entries in order to make some space
            SystemClock.elapsedRealtime();
            List<DiskCache.CacheEntry> toBeEvicted = new ArrayList<>(mEntries.values());
            // Sorting by timestamp in ascending order puts the oldest files first.
            Collections.sort(toBeEvicted, new LastModifiedComparator(this));
            for (DiskCache.CacheEntry entry : toBeEvicted) {
                File file = getFile(entry.getProfileId(), entry.getFileName());
                long size = file.length();
                if (file.delete()) {
                    if (mTotalSize >= size) {
                        mTotalSize -= size;
                    }
                } else {
                    file.getName();// handle deletion failure
                }
                // The entry leaves the map even when its file could not be deleted.
                mEntries.remove(entry.getFileName());
                // The strict comparison stops only once the new item fits with room to spare; if
                // every entry has been evicted and it still does not fit, the write goes ahead
                // anyway.
                if ((mTotalSize + data.length) < mMaxSize) {
                    break;
                }
            }
        }
        File file = getFile(profileId, FileEntry.getFileName(key, fileName));
        try {
            // With an explicit file name the stream appends to any existing file; with a derived
            // name it truncates, so writing the same key again replaces the earlier data.
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file,
                    StringUtils.isNotEmpty(fileName)
            ));
            try {
                out.write(data);
                out.flush();
            } finally {
                out.close();
            }
            // The entry is built from the file after the write, so its size is the full file
            // length; the total grows by the difference from any replaced entry, e.g. a 100-byte
            // entry rewritten as 150 bytes adds 50.
            DiskCache.CacheEntry e = new FileEntry(profileId, file);
            DiskCache.CacheEntry replaced = mEntries.put(file.getName(), e);
            mTotalSize += e.getSize() - (replaced != null ? replaced.getSize() : 0);
            if (putCallback != null) {
                putCallback.onPut(e.getFileName());
            }
            return e.getFileName();
        } catch (IOException e) {
            // A failed write leaves no partial file behind, nor an entry for it, and the callback
            // receives null.
            boolean deleted = file.delete();
            // Its size is subtracted only when the file was actually deleted.
            DiskCache.CacheEntry stale = mEntries.remove(file.getName());
            if (stale != null && deleted) {
                mTotalSize -= stale.getSize();
            }
            if (!deleted) {
                file.getAbsolutePath();// handle deletion failure
            }
        }
        if (putCallback != null) {
            putCallback.onPut(null);
        }
        // we got an write failure
        return null;
    }

    // true when the cache directory has less usable space than the data needs
    private boolean isFull(int dataLength) {
        long usableSpace;
        if (mRootDir != null && mRootDir.exists() && mRootDir.isDirectory()) {
            usableSpace = mRootDir.getUsableSpace();
        } else {
            if (!mRootDir.exists()) {
                usableSpace = 0;
            } else {
                usableSpace = 0;
            }
        }
        // When usable space is known, the disk counts as full if the item is larger than that
        // space; when it reads as zero, any non-empty item counts as full.
        return usableSpace > 0 ? dataLength > usableSpace : usableSpace != dataLength;
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] bytes = new byte[size];
        int count = 0;
        // A single read may return fewer bytes than asked for, so this loops until the buffer is
        // filled or the stream ends.
        while (count < bytes.length) {
            int read = in.read(bytes, count, bytes.length - count);
            if (read == -1) {
                break;
            }
            count += read;
        }
        // A short read, such as from a file that shrank after its length was taken, becomes an
        // IOException rather than a partly filled array.
        if (count != bytes.length) {
            throw new IOException("Expected " + bytes.length + " bytes, read " + count + " bytes");
        }
        return bytes;
    }

    @Override
    public final synchronized String put(String key, byte[] data, String profileId) {
        return putInternal(key, data, profileId, null, null);
    }

    // no extra meaning, normal bootstrapping method to call in order to let cache initialize itself
    @Override
    public final synchronized void initialize(@Nullable InitializeCallback callback) {
        // A missing root is created and reported with null rather than an empty array, because
        // there is nothing to scan.
        if (!mRootDir.exists()) {
            boolean mkd = mRootDir.mkdirs();
            if (!mkd) {
                mRootDir.getAbsolutePath();// handle creation failure
            }
            if (callback != null) {
                callback.onLoaded(null);
            }
            return;
        }
        mTotalSize = 0;
        initializeInternal(mRootDir);
        if (callback != null) {
            Collection<DiskCache.CacheEntry> c = mEntries.values();
            callback.onLoaded(c.toArray(new DiskCache.CacheEntry[c.size()]));
        }
    }


    @Override
    public final synchronized void get(String key, GetCallback callback) {
        // The key must be the on-disk file name returned by put, because the map is keyed by file
        // name.
        final DiskCache.CacheEntry entry = mEntries.get(key);

        if (entry == null) {
            callback.onResult(key, null, null, 0);
            return;
        }

        File file = getFile(entry.getProfileId(), key);

        CountingInputStream in = null;
        try {
            in = new CountingInputStream(new FileInputStream(file));
            // Nothing has been read yet, so the count is zero and the whole file length is
            // requested.
            byte[] data = readFully(in, (int) (file.length() - in.count));
            callback.onResult(key, entry.getProfileId(), data, file.lastModified());
            return;
        } catch (IOException e) {
            file.getAbsolutePath();// handle file failure
            // If reading fails, remove it from our entries
            remove(key);
            // we will return null below
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached after a read failure; a miss and a failure both report a null profile, null data
        // and a timestamp of 0.
        callback.onResult(key, null, null, 0);
    }

    @Override
    public final synchronized DiskCache.CacheEntry[] getEntries() {
        return mEntries.values().toArray(new DiskCache.CacheEntry[mEntries.size()]);
    }

    @Override
    public final synchronized void remove(String key) {
        DiskCache.CacheEntry e = mEntries.remove(key);
        // The total shrinks only when the file is deleted and the total is at least the entry's
        // size; the map entry is removed either way.
        if(e!=null?getFile(e.getProfileId(),key).delete()&&mTotalSize>=e.getSize():false)mTotalSize-=e.getSize();
    }
}
