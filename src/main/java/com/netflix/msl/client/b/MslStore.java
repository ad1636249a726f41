package com.netflix.msl.client.b;

import com.netflix.msl.MslException;
import com.netflix.msl.h.MasterToken;
import com.netflix.msl.h.UserIdToken;

/**
 * The MSL store: the master token the server issued for the entity and the user id tokens it issued
 * per user, kept across starts.
 */
public interface MslStore {
    /** @return the master token, or null. */
    MasterToken Cache();

    void setMasterToken(MasterToken masterToken);

    /** @return whether there is a master token. */
    boolean AuthFailureError();

    /** @return the user id token of userId, or null. */
    UserIdToken AuthFailureError(String userId);

    void Cache$Entry(String userId, UserIdToken userIdToken) throws MslException;

    /** Moves the user id token of oldUserId to newUserId. */
    void BuildConfig(String oldUserId, String newUserId) throws MslException;

    /** Forgets the master token. */
    void BuildConfig();

    /** Forgets the user id tokens. */
    void Cache$Entry();

    /** Clears the key stores. */
    void CacheDispatcher();

    com.netflix.mediaclient.util.NetworkDispatcher DefaultRetryPolicy();

    void CacheDispatcher$1();

    /** Saves the store. */
    void ExecutorDelivery$ResponseDeliveryRunnable();
}
