/*
 * Robolectric tests of the secure store that CryptoStoreHolder builds from the app context and an
 * EsnProvider. A value put into one store must be read back by the store that a later init builds
 * over the same preferences, even after the ESN changes.
 */
package com.netflix.mediaclient.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.netflix.mediaclient.service.configuration.esn.EsnProvider;
import com.netflix.mediaclient.util.ByteCodec;
import com.netflix.mediaclient.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SecureStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final EsnProvider esnProvider = new EsnProvider();

    @Test
    public void stringIsReadBackByANewStoreOverTheSamePrefs() throws Exception {
        CryptoStoreHolder.INSTANCE.init(context, esnProvider);
        CryptoStoreHolder.INSTANCE.getStore().putString("token", "secret-value");

        // Calling init again builds a new store, so the read below has to come from the saved
        // preference.
        CryptoStoreHolder.INSTANCE.init(context, esnProvider);

        assertEquals("secret-value", CryptoStoreHolder.INSTANCE.getStore().getString("token"));
        String saved = PreferenceUtils.getString(context, "pref_secure_store", null);
        // The saved preference must not contain the plain ByteCodec encoding of the value's bytes.
        assertFalse(saved.contains(ByteCodec.encode("secret-value".getBytes())));
    }

    @Test
    public void changedEsnReEncryptsOnInit() throws Exception {
        // Build.MODEL is changed between the two inits, which this test relies on to give a
        // different ESN.
        ShadowBuild.setModel("ONE");
        CryptoStoreHolder.INSTANCE.init(context, esnProvider);
        CryptoStoreHolder.INSTANCE.getStore().putString("token", "secret-value");

        ShadowBuild.setModel("TWO");
        ((SecureStore) CryptoStoreHolder.INSTANCE.getStore()).init();
        CryptoStoreHolder.INSTANCE.init(context, esnProvider);

        assertEquals("secret-value", CryptoStoreHolder.INSTANCE.getStore().getString("token"));
    }
}
