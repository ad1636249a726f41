/*
 * Keeps a string map as an in-memory JSON object and saves it as a single preference,
 * "pref_secure_store", encrypted with a ByteCipher and encoded by ByteCodec. The base constructor
 * calls load, which builds the cipher and reads the JSON back through loadRaw. Each putString
 * changes the JSON and then rewrites the whole preference.
 */
package com.netflix.mediaclient.d;

import android.content.Context;

import com.netflix.mediaclient.service.configuration.esn.EsnProvider;
import com.netflix.mediaclient.util.ByteCodec;
import com.netflix.mediaclient.util.PreferenceUtils;
import com.netflix.mediaclient.util.StringUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SecureStore extends SecureStoreBase
{
    /**
     * Both fields are set by load while the base constructor runs; because they have no
     * initializers here, nothing resets them after load returns.
     */
    private ByteCipher cipher;
    private JSONObject json;
    
    SecureStore(Context p_Ctx, EsnProvider ESNProvider) throws JSONException {
        super(p_Ctx, ESNProvider);
    }

    /**
     * Rebuilds the cipher and, if the map has entries, re-encrypts the stored copy with it; a
     * failed write is ignored.
     */
    public synchronized void init() {
        try {
            ByteCipher newCipher = new EsnCipher(esnProvider);
            cipher = newCipher;
            boolean hasEntries = json.length() > 0;
            if (hasEntries) {
                try {
                    persist();
                } catch (Throwable th) {
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
    
    @Override
    protected synchronized void persist() throws JSONException, IOException, GeneralSecurityException {
        byte[] plaintext = json.toString().getBytes();
        byte[] ciphertext = cipher.encrypt(plaintext);
        String enc64 = ByteCodec.encode(ciphertext);
        PreferenceUtils.putString(context, "pref_secure_store", enc64);
    }
   
    @Override
    protected synchronized String loadRaw(Context context) {
        String encryptedString = PreferenceUtils.getString(context, "pref_secure_store", null);
        // An absent or empty preference gives null, which load turns into an empty map.
        if (StringUtils.isEmpty(encryptedString)) {
            return null;
        }
        
        String clearString = null;
        
        try {
            byte[] decodedBytes = ByteCodec.decode(encryptedString);
            byte[] clearBytes = cipher.decrypt(decodedBytes);
            clearString = new String(clearBytes, "UTF8");
        } catch (Throwable th) {
            // Data that cannot be decoded or decrypted is deleted, so the next load starts with an
            // empty map instead of failing again.
            PreferenceUtils.remove(context, "pref_secure_store");
        }
        
        return clearString;
    }

    @Override
    public synchronized String getString(String k) {        
        if (k == null) {
            return null;
        }
        
        // Values are held in encoded form, so a missing key and a failed decode both give null.
        String value = (String)json.opt(k);
        if (value == null) {
            return null;
        }
        
        try {
            byte[] decoded = ByteCodec.decode(value);
            return new String(decoded, "UTF-8");          
        } catch (Throwable th) {
            return null;
        }
    }
    
    @Override
    protected void load() throws JSONException
    {
        try {
            ByteCipher newCipher = new EsnCipher(esnProvider);
            cipher = newCipher;
            String raw = loadRaw(context);
            if (StringUtils.isNotEmpty(raw)) {
                json = new JSONObject(raw);
            } else {
                json = new JSONObject();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public synchronized void putString(String k, String v) {
        // A null value is ignored, and an unchanged value returns before anything is written. Any
        // other failure is swallowed, which can leave the in-memory map ahead of the stored copy.
        if (v == null) return;
        try { 
            String enc64 = ByteCodec.encode(v.getBytes());
            if (StringUtils.safeEquals(enc64, (String)json.opt(k))) return;
            json.put(k, enc64);
            persist();
        } catch (Throwable th) {  
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates unchanged; the return type
        // exists only so callers can write throw rethrow(th).
        throw (T) thrown;
    }
}
