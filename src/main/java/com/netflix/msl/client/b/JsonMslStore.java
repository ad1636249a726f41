/*
 * Keeps the master token and a map from user id to user id token in memory, guarded by the
 * instance lock, and mirrors them as JSON to the callback's MSL store. The constructor loads that
 * JSON once. After that, every method that changes a token calls
 * ExecutorDelivery$ResponseDeliveryRunnable, which rewrites the whole saved object, so the saved
 * copy matches memory after each change.
 */
package com.netflix.msl.client.b;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netflix.msl.MslException;
import com.netflix.msl.client.c.MslClientCallback;
import com.netflix.msl.h.MasterToken;
import com.netflix.msl.h.UserIdToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The MSL store, saved as JSON in the callback's MSL store:
 * {"mastertoken": n, "useridtokens": {"user id": "token", ...}}.
 */
public final class JsonMslStore implements MslStore {
    private final MslClientCallback callback;
    private final Map<String, UserIdToken> userIdTokens = new HashMap<>();
    private MasterToken masterToken;
    private com.netflix.mediaclient.util.NetworkDispatcher pending;
    private com.netflix.msl.g.MslContext context;

    public JsonMslStore(Context context, MslClientCallback callback,
            com.netflix.msl.io.MslEncoderFactory encoderFactory) {
        this.callback = callback;
        String saved = callback.CacheDispatcher$1().Cache();
        // With nothing saved, the store starts empty; malformed text, or JSON that is not an
        // object, makes Gson throw here and fails construction.
        if (saved != null && !saved.isEmpty()) {
            JsonObject store = JsonParser.parseString(saved).getAsJsonObject();
            if (store.has("mastertoken")) {
                // For example, {"mastertoken":5,"useridtokens":{"u1":"t1"}} loads master token
                // serial 5 and maps u1 to token t1.
                masterToken = new MasterToken(store.get("mastertoken").getAsLong());
            }
            if (store.has("useridtokens")) {
                for (Map.Entry<String, com.google.gson.JsonElement> entry : store.getAsJsonObject("useridtokens").entrySet()) {
                    userIdTokens.put(entry.getKey(), new UserIdToken(entry.getValue().getAsString()));
                }
            }
        }
    }

    /** Takes the MSL context the store serves. */
    public void setMslContext(com.netflix.msl.g.MslContext context) {
        this.context = context;
    }

    @Override
    public synchronized MasterToken Cache() {
        return masterToken;
    }

    @Override
    public synchronized void setMasterToken(MasterToken masterToken) {
        this.masterToken = masterToken;
        ExecutorDelivery$ResponseDeliveryRunnable();
    }

    @Override
    public synchronized boolean AuthFailureError() {
        return masterToken != null;
    }

    @Override
    public synchronized UserIdToken AuthFailureError(String userId) {
        return userIdTokens.get(userId);
    }

    @Override
    public synchronized void Cache$Entry(String userId, UserIdToken userIdToken) throws MslException {
        // Rejected before any change, so the map never holds a null key or token.
        if (userId == null || userIdToken == null) {
            throw new MslException("User id token without user id or token");
        }
        userIdTokens.put(userId, userIdToken);
        ExecutorDelivery$ResponseDeliveryRunnable();
    }

    @Override
    public synchronized void BuildConfig(String oldUserId, String newUserId) throws MslException {
        // Removing first and then adding through Cache$Entry means a move to the same id leaves
        // the token in place; the lock is reentrant, so the nested call does not block.
        UserIdToken userIdToken = userIdTokens.remove(oldUserId);
        if (userIdToken == null) {
            throw new MslException("No user id token for " + oldUserId);
        }
        Cache$Entry(newUserId, userIdToken);
    }

    @Override
    public synchronized void BuildConfig() {
        // Only the master token is dropped; user id tokens stay and are saved without it.
        masterToken = null;
        ExecutorDelivery$ResponseDeliveryRunnable();
    }

    @Override
    public synchronized void Cache$Entry() {
        userIdTokens.clear();
        ExecutorDelivery$ResponseDeliveryRunnable();
    }

    @Override
    public void CacheDispatcher() {
        callback.CacheDispatcher$1().CacheDispatcher("{}");
        callback.CacheDispatcher$1().AuthFailureError("{}");
    }

    @Override
    public synchronized com.netflix.mediaclient.util.NetworkDispatcher DefaultRetryPolicy() {
        return pending;
    }

    @Override
    public synchronized void CacheDispatcher$1() {
        pending = null;
    }

    @Override
    public synchronized void ExecutorDelivery$ResponseDeliveryRunnable() {
        // Rebuilds the whole object each time. With master token 5 and u1 mapped to t1, it saves
        // {"mastertoken":5,"useridtokens":{"u1":"t1"}}. Without a master token that key is left
        // out, while useridtokens is always written, even when empty. This is the shape the
        // constructor reads back.
        JsonObject tokens = new JsonObject();
        for (Map.Entry<String, UserIdToken> entry : userIdTokens.entrySet()) {
            tokens.addProperty(entry.getKey(), entry.getValue().getToken());
        }
        JsonObject store = new JsonObject();
        if (masterToken != null) {
            store.addProperty("mastertoken", masterToken.getSerialNumber());
        }
        store.add("useridtokens", tokens);
        callback.CacheDispatcher$1().Cache(store.toString());
    }
}
