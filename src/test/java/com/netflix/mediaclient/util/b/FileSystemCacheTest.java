/*
 * Checks that a file cache rebuilt from an existing folder evicts by file age once puts go past
 * its size limit. Four 1 MB entries, key0 to key3, are written and given increasing modification
 * times. A fresh cache rewrites key3 and adds key4 and key5. After that, key0's file is gone,
 * key1's is still there, and five entries remain.
 */
package com.netflix.mediaclient.util.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class FileSystemCacheTest {
    private static final byte[] MEGABYTE = new byte[1_000_000];

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void entriesPastTheSizeLimitEvictTheOldest() throws Exception {
        File root = folder.getRoot();
        File[] files = new File[4];
        FileSystemCache written = new FileSystemCache(root, false);
        written.initialize(null);
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(root, put(written, "key" + i));
            // Times of 1, 2, 3 and 4 million ms give the files a fixed age order with key0 the
            // oldest, whatever the actual write timing was.
            files[i].setLastModified(1_000_000L * (i + 1));
        }
        // The cache comes back from disk; putting a key again replaces its entry, taking no more room.
        FileSystemCache cache = new FileSystemCache(root, false);
        cache.initialize(null);
        put(cache, "key3");
        put(cache, "key4");

        put(cache, "key5");

        assertFalse(files[0].exists());
        assertTrue(files[1].exists());
        assertEquals(5, cache.getEntries().length);
    }

    private static String put(FileSystemCache cache, String key) throws Exception {
        // Each put runs on a new single-thread executor and the caller blocks on get(), so puts
        // finish one at a time, in order. The returned string is a file name under the cache root.
        return Executors.newSingleThreadExecutor().submit(() -> cache.put(key, MEGABYTE, null)).get();
    }
}
