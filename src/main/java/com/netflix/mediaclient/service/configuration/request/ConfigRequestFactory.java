/*
 * Chooses how configuration is fetched. A credential registry selects the MSL request, which has
 * the registry attached before it is returned. Without a registry, the plain ConfigRequest is
 * built and given the agent for its ESN lookup. Both paths receive the same filter list and
 * callback.
 */
package com.netflix.mediaclient.service.configuration.request;

import android.content.Context;

import com.netflix.mediaclient.config.NetworkConfig;
import com.netflix.mediaclient.service.configuration.ConfigurationAgent;
import com.netflix.mediaclient.service.configuration.NgpConfigHolder;
import com.netflix.mediaclient.service.configuration.support.ConfigurationAgentWebCallback;
import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry;
import com.netflix.mediaclient.service.msl.request.BaseMslRequest;

import java.util.List;

public final class ConfigRequestFactory {
    private ConfigurationAgent agent;
    private Context context;

    public ConfigRequestFactory(Context context, ConfigurationAgent configurationAgent) {
        this.context = context;
        this.agent = configurationAgent;
    }

    public final NetworkConfig create(MSLUserCredentialRegistry mSLUserCredentialRegistry, List<String> list,
            ConfigurationAgentWebCallback callback) {
        // A null registry is the only trigger for the non-MSL path.
        if (mSLUserCredentialRegistry != null) {
            BaseMslRequest<NgpConfigHolder> mslConfigRequest = new MslConfigRequest(this.context, list, callback);
            mslConfigRequest.setUserCredentialRegistry(mSLUserCredentialRegistry);
            return mslConfigRequest;
        }
        return new ConfigRequest(this.context, this.agent, list, callback);
    }
}
