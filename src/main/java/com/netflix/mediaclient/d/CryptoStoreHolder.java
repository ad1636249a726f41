/*
 * Holds one process-wide SecureStore in an enum singleton: getStore returns null until init has
 * run, and a second init call replaces the store.
 */
package com.netflix.mediaclient.d;

import android.content.Context;

import com.netflix.mediaclient.service.configuration.esn.EsnProvider;

import org.json.JSONException;

public enum CryptoStoreHolder
{
    INSTANCE;

    private SecureStore store;
    
    public final SecureStringStore getStore() {
        return store;
    }
    
    public final void init(Context ctx, EsnProvider provider) throws JSONException {
        this.store = new SecureStore(ctx, provider);
    }
}
