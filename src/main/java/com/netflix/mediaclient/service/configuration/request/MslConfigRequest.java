/*
 * MSL counterpart of ConfigRequest. The body is parsed by NgpConfigParser and delivered through
 * the same onConfigDataFetched contract: a holder with StatusCodes.OK on success, and a null
 * holder with the error status otherwise. ConfigRequestFactory attaches the credential registry
 * after construction.
 */
package com.netflix.mediaclient.service.configuration.request;

import android.content.Context;

import com.android.volley.VolleyError;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.service.configuration.NgpConfigHolder;
import com.netflix.mediaclient.service.configuration.support.ConfigurationAgentWebCallback;

import java.util.List;

final class MslConfigRequest extends ConfigRequestBase {
    private final ConfigurationAgentWebCallback callback;
    private final List<String> filters;

    MslConfigRequest(Context context, List<String> list, ConfigurationAgentWebCallback configurationAgentWebCallback) {
        this.filters = list;
        this.callback = configurationAgentWebCallback;
    }

    @Override
    protected final Object parseResponse(String str) throws VolleyError {
        return NgpConfigParser.parse(str);
    }

    @Override
    public final void onResult(Object obj) {
        // The cast relies on parseResponse returning an NgpConfigHolder. With no callback, the
        // result is dropped.
        NgpConfigHolder ngpConfigHolder = (NgpConfigHolder) obj;
        ConfigurationAgentWebCallback configurationAgentWebCallback = this.callback;
        if (configurationAgentWebCallback != null) {
            configurationAgentWebCallback.onConfigDataFetched(ngpConfigHolder, StatusCodes.OK);
        }
    }

    @Override
    public final void onError(Status status) {
        ConfigurationAgentWebCallback configurationAgentWebCallback = this.callback;
        if (configurationAgentWebCallback != null) {
            configurationAgentWebCallback.onConfigDataFetched(null, status);
        }
    }

    @Override
    protected final List<String> getFieldFilters() {
        return this.filters;
    }
}
