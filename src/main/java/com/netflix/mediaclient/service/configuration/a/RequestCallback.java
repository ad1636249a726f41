/*
 * Receives a dispatcher's outcome: an error signal, or response bytes that may be null.
 */
package com.netflix.mediaclient.service.configuration.a;

public interface RequestCallback {
    void onError();

    void onSuccess(byte[] bytes);
}
