/*
 * Checks the context and the ESN provider, stores them, and then calls the subclass load hook from
 * inside the constructor.
 */
package com.netflix.mediaclient.d;

import android.content.Context;

import com.netflix.mediaclient.service.configuration.esn.EsnProvider;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;

abstract class SecureStoreBase implements SecureStringStore
{
    protected Context context;
    protected EsnProvider esnProvider;
    
    SecureStoreBase(Context p_ctx, EsnProvider p_esnProvider) throws JSONException
    {
        if (p_ctx == null) throw new IllegalArgumentException("Context is null!");
        if (p_esnProvider == null) throw new IllegalArgumentException("ESNProvier is null!");
        
        esnProvider = p_esnProvider;
        context = p_ctx;
        // load runs before any subclass constructor body, so it can rely only on these two fields,
        // and both are assigned just above so they are ready.
        load();
    }
    
    protected abstract void load() throws JSONException;
    protected abstract String loadRaw(Context p_context);
    protected abstract void persist() throws JSONException, IOException, GeneralSecurityException;
}
