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
public interface MslController extends Agent {
    void prepareRequest(NetflixDataRequest request);

    void storeUserCredentials(String first, String second) throws MslException;

    Status handleError(MslErrorException mslErrorException);

    boolean isValid(@NonNull String first, @NonNull String second);

    boolean isValid(String value);

    boolean addListener(NetflixDataRequest request);

    void reset();
}
