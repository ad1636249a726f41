/*
 * Tests the cross-app store that carries shared sign-out records. Each other app is a content
 * provider that answers queries from one row and merges updates into it. installStore registers
 * such a provider for a package under the discover action. The test starts the platform against a
 * backend whose config revokes one package, then waits for the config agent to be ready. It then
 * installs the revoked store, reads while nothing is stored, writes a logout blob, checks that it
 * reaches the other two stores, and reads it back.
 */
package com.netflix.nfgsdk.internal.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.netflix.mediaclient.service.Agent;
import com.netflix.mediaclient.service.NetflixPlatform;
import com.netflix.mediaclient.service.NetflixPlatformProvider;
import com.netflix.mediaclient.util.JsonHelper;
import com.netflix.nfgsdk.internal.GameAppContext;

import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NgpStoreTest {
    /** Another app's NGP store: one row, a column per record. */
    public static class StoreProvider extends ContentProvider {
        /**
         * One row shared by query and update, with one column per record name, such as the logout
         * or sso columns other tests fill.
         */
        public final ContentValues row = new ContentValues();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the requested columns and always one row, with null for any
            // column never written. So a read of an empty store sees nulls rather than no row.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
            return cursor;
        }

        @Override
        public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
            // putAll merges the new values and keeps other columns; notifyAll wakes any
            // awaitColumn caller.
            row.putAll(values);
            notifyAll();
            return 1;
        }

        /**
         * Checks the column at most every 100 ms for up to five seconds and returns null if it
         * never appears. wait() releases the lock, so update can run meanwhile.
         */
        synchronized String awaitColumn(String column) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (row.getAsString(column) == null && System.currentTimeMillis() < end) {
                wait(100);
            }
            return row.getAsString(column);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    public static StoreProvider installStore(Application app, String packageName) {
        ProviderInfo info = new ProviderInfo();
        // The package name is also the authority, so each installed store gets its own content
        // URI.
        info.authority = packageName;
        info.packageName = packageName;
        info.name = StoreProvider.class.getName();
        ComponentName component = new ComponentName(packageName, info.name);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        // Registered under the discover action, so that looking up providers for that action finds
        // this package.
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(component, new IntentFilter("com.netflix.android.action.ngpdiscover"));
        // Returns the provider instance Robolectric binds to the authority, so the test can read
        // its row directly.
        return Robolectric.buildContentProvider(StoreProvider.class).create(info).get();
    }

    @Test
    public void aWrittenLogoutReachesEveryStoreAndReadsBackFromAnotherApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreProvider first = installStore(app, "com.example.first");
        StoreProvider second = installStore(app, "com.example.second");
        NetflixPlatform platform;
        // The backend only serves the config here; it is closed before the store is used.
        try (BackendStandIn backend = BackendStandIn.start()) {
            // Adds a package to the config's revokedPkgs list; its store is installed later.
            backend.ngpConfig.getAsJsonArray("revokedPkgs").add("com.example.revoked");
            platform = NetflixPlatformProvider.INSTANCE.createNetflixPlatform(new GameAppContext(app, JsonHelper.getGson()));
            platform.start();
            // the store skips the packages the config revokes: it is read once config is ready
            Agent config = platform.getServiceRegistry().getAgentByName("config");
            // Up to 100 rounds of 100 ms of looper time plus a 20 ms sleep, waiting for the config
            // agent to be ready.
            for (int i = 0; i < 100 && !config.isReady(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
        // Installed after the config is ready, so the write below has to skip it because of the
        // revoked list.
        StoreProvider revoked = installStore(app, "com.example.revoked");
        NgpStoreApi store = platform.getServiceRegistry().getStoreApi();

        BlockingQueue<Object> nothing = new ArrayBlockingQueue<>(1);
        store.readLogoutStore(callback(nothing));
        // isResponseValid rejects null and the callback gets null. The queue refuses nulls, so
        // callback() stores the NONE marker instead, and assertSame checks for it.
        assertSame(NONE, nothing.poll(5, TimeUnit.SECONDS));

        NgpStoreApi.LogoutStoreBlob blob = new NgpStoreApi.LogoutStoreBlob();
        blob.writer = "com.example.game";
        blob.sharedSignOutTime = 1234L;
        store.writeLogoutStore(blob);
        // Both stores that are not revoked receive the same serialized text.
        String written = first.awaitColumn("logout");
        assertEquals(written, second.awaitColumn("logout"));
        assertNull(revoked.row.get("logout"));

        BlockingQueue<Object> read = new ArrayBlockingQueue<>(1);
        store.readLogoutStore(callback(read));
        // The values written above come back through the read path; a null read would fail the
        // cast check as NONE.
        NgpStoreApi.LogoutStoreBlob readBack = (NgpStoreApi.LogoutStoreBlob) read.poll(5, TimeUnit.SECONDS);
        assertEquals("com.example.game", readBack.writer);
        assertEquals(1234L, readBack.sharedSignOutTime);
    }

    /**
     * Marker for a null response, since ArrayBlockingQueue rejects null elements.
     */
    private static final Object NONE = new Object();

    private static NgpStoreApi.ReadCallback<NgpStoreApi.LogoutStoreBlob> callback(BlockingQueue<Object> result) {
        return new NgpStoreApi.ReadCallback<NgpStoreApi.LogoutStoreBlob>() {
            @Override
            public boolean isResponseValid(NgpStoreApi.LogoutStoreBlob response) {
                return response != null;
            }

            @Override
            public void onNgpStoreReadDone(NgpStoreApi.LogoutStoreBlob response) {
                result.add(response == null ? NONE : response);
            }
        };
    }
}
