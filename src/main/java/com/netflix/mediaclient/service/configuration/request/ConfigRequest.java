/*
 * Fetches configuration through a plain Volley web request. buildUrl assembles the query, the
 * response body goes to NgpConfigParser, and the parsed holder or the failure status goes to the
 * agent callback through its single onConfigDataFetched method. The agent is consulted only for
 * the ESN that getUrl appends to the query. ConfigRequestFactory picks this class when no MSL
 * credential registry is given.
 */
package com.netflix.mediaclient.service.configuration.request;

import android.content.Context;

import com.android.volley.VolleyError;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.net.RequestType;
import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.service.configuration.ConfigurationAgent;
import com.netflix.mediaclient.service.configuration.NgpConfigHolder;
import com.netflix.mediaclient.service.configuration.support.ConfigurationAgentWebCallback;
import com.netflix.mediaclient.service.webclient.model.leafs.game.AuthorizationCredentials;
import com.netflix.mediaclient.util.MultiMap;
import com.netflix.mediaclient.util.StringUtils;

import java.net.URLEncoder;
import java.util.List;

final class ConfigRequest extends ConfigVolleyRequest {
    private ConfigurationAgent agent;
    private final ConfigurationAgentWebCallback callback;
    private List<String> filters;
    private boolean finished;

    ConfigRequest(Context context, ConfigurationAgent configurationAgent, List<String> list,
            ConfigurationAgentWebCallback callback) {
        super(context);
        this.agent = configurationAgent;
        // getQueryFieldFilters returns this list as given, so a list prepared with
        // NgpConfigParser.addFieldFilter asks for the ngpConfig field.
        this.filters = list;
        this.finished = false;
        this.callback = callback;
    }

    @Override
    public final String buildUrl(String baseUrl) {
        String methodValue = "get";
        String prefix = "?";
        String methodKey = "method";
        // Parts are appended in a fixed order. The method/get pair comes first with "?" as its
        // prefix, followed by the field filter parameters, each engine query value, the ESN
        // suffix, and the common parameters.
        String commonQuery = fieldFilterParams();
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append(AuthorizationCredentials.formatCookie(methodKey, methodValue, prefix));
        sb.append(commonQuery);
        // requestEngine must already be set by setNetworkRequestEngine. Each value of a
        // multi-valued key becomes its own URL-encoded pair with an "&" prefix.
        MultiMap<String, String> params = requestEngine.getQueryParams();
        for (String key : params.keySet()) {
            for (String value : params.getValues(key)) {
                sb.append(AuthorizationCredentials.formatCookie(key, URLEncoder.encode(value), "&"));
            }
        }
        String url = getUrl();
        if (StringUtils.isNotEmpty(url)) {
            sb.append(url);
        }
        appendCommonParams(sb);
        return sb.toString();
    }

    @Override
    protected final Object parseJsonResponse(String str) throws VolleyError {
        return NgpConfigParser.parse(str);
    }

    @Override
    public final void onFailure(Status status) {
        ConfigurationAgentWebCallback configurationAgentWebCallback = this.callback;
        if (configurationAgentWebCallback != null) {
            configurationAgentWebCallback.onConfigDataFetched(null, status);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast relies on parseJsonResponse having produced an NgpConfigHolder. Success always
        // reports StatusCodes.OK, while onFailure passes a null holder with the failing status.
        // Without a callback, either outcome is dropped.
        NgpConfigHolder ngpConfigHolder = (NgpConfigHolder) obj;
        ConfigurationAgentWebCallback configurationAgentWebCallback = this.callback;
        if (configurationAgentWebCallback != null) {
            configurationAgentWebCallback.onConfigDataFetched(ngpConfigHolder, StatusCodes.OK);
        }
    }

    @Override
    public final Object getRequestType() {
        return RequestType.CONFIG;
    }

    @Override
    public final boolean isFinished() {
        return this.finished;
    }

    @Override
    protected final List<String> getQueryFieldFilters() {
        return this.filters;
    }

    // Query suffix carrying the URL-encoded ESN, or null when no ESN is available.
    @Override
    public final String getUrl() {
        // getEsnProvider is called again below, so this check also guards that second call.
        if (this.agent.getEsnProvider() == null) {
            return null;
        }
        String esn = this.agent.getEsnProvider().getEsn();
        if (esn == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("&");
        sb.append("esn");
        sb.append("=");
        sb.append(TaggedLogger.urlEncode(esn));
        return sb.toString();
    }
}
