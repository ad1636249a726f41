/*
 * Runs a RequestExecutor inside the AsyncTask background in place of the parent's HTTP POST, and
 * reports the result to the optional callback.
 */
package com.netflix.mediaclient.service.configuration.a;

import com.netflix.mediaclient.common.data.RequestData;

import org.apache.http.client.methods.HttpPost;

public final class ResponseDispatcher extends NetworkDispatcher {
    private RequestExecutor response;

    ResponseDispatcher(RequestExecutor response, RequestData.Payload cache, RequestCallback requestCallback) {
        super(cache, requestCallback);
        this.response = response;
    }

    @Override
    protected final byte[] executeRequest() {
        byte[] result = null;
        // Any Throwable, or a null result, reports onError. Unlike NetworkDispatcher, onSuccess
        // here only receives non-null bytes.
        try {
            result = response.execute(this.cache);
        } catch (Throwable th) {
        }

        if (callback != null) {
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onError();
            }
        }

        return result;
    }

    @Override
    protected final void prepareRequest(HttpPost httpPost) {

    }

    @Override
    protected final String getUrl() {
        return null;
    }

    @Override
    protected final byte[] doInBackground(Void... params) {
        return this.executeRequest();
    }
}
