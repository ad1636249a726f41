package com.netflix.msl.client;

import com.netflix.msl.MslException;
import com.netflix.msl.h.UserIdToken;

/**
 * The MSL client's users: the tokens its store keeps per user.
 */
public interface MslUserTokens {
    /** Gives user to the token of user from unless to has one; false if neither has one. */
    boolean BuildConfig(String from, String to);

    /** Moves the token of oldUserId to newUserId. */
    void CacheDispatcher(String oldUserId, String newUserId) throws MslException;

    UserIdToken Cache$Entry(String userId);

    /** @return whether the store holds a master token. */
    boolean Cache$Entry();

    /** @return the serial number of the master token, or null. */
    Long CacheDispatcher();

    com.netflix.mediaclient.util.NetworkDispatcher CacheDispatcher$1();

    /** Forgets every user's token. */
    void ExecutorDelivery$ResponseDeliveryRunnable();
}
