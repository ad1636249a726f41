package com.netflix.mediaclient.service.msl;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.request.NetflixDataRequest;
import com.netflix.mediaclient.service.Agent;
import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;

/**
 * MSL agent. WebClientAgent sends MSL requests only while isReady holds, and calls prepareRequest
 * before queuing each one.
 */
public interface MslAgent extends Agent {
    void prepareRequest(NetflixDataRequest request);

    /** Moves the user id token kept for the first user id to the second. */
    void storeUserCredentials(String fromUserId, String toUserId) throws MslException;

    /** @return the status a response's MSL error header reports. */
    Status handleError(MslErrorException mslErrorException);

    /** Gives the second user id the first one's user id token unless it has one; false if neither has. */
    boolean copyUserIdToken(@NonNull String fromUserId, @NonNull String toUserId);

    /** @return whether a user id token is kept for the user id. */
    boolean hasUserIdToken(String userId);

    /** Sends the request through the network agent; false if it was dropped. */
    boolean sendRequest(NetflixDataRequest request);

    /** Forgets the user id tokens of every user. */
    void reset();
}
