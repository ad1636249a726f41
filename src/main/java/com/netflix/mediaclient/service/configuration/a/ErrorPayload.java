/*
 * Wraps one error record that can be built from a Throwable plus JSON context, restored from a
 * JSON string, or written back to JSON under the "clv2" key. A string written by toJson therefore
 * round-trips through the String constructor. The no-argument and empty-string paths leave the
 * record null. A static helper separately classifies status codes as network failures.
 */
package com.netflix.mediaclient.service.configuration.a;

import com.netflix.cl.util.ExtCLUtils;
import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.util.StringUtils;
import com.netflix.mediaclient.util.error.ErrorCategory;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorPayload {

    private com.netflix.cl.model.Error error;

    public ErrorPayload() {
    }

    public ErrorPayload(Throwable throwable, JSONObject jsonObject) {
        this.error = ExtCLUtils.toError(ErrorCategory.unhandledException.name(),
                jsonObject, throwable);
    }

    /**
     * An empty or null string leaves error null. Otherwise the JSON must hold a "clv2" object, or
     * getJSONObject throws JSONException.
     */
    public ErrorPayload(String str) throws JSONException {
        if (StringUtils.isEmpty(str)) {
            return;
        }

        final JSONObject json = new JSONObject(str);
        this.error = com.netflix.cl.model.Error.toError(json.getJSONObject("clv2"));
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("clv2", this.error.toJSONObject());
        return json;
    }

    @Override
    public final String toString() {
        // Any exception from toJson makes this return null rather than throw, including the case
        // where error is null.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("LastCrashError{");
            sb.append(toJson().toString());
            return sb.toString();
        } catch (Throwable th) {
            return null;
        }
    }

    public static boolean isNetworkError(StatusCode statusCode) {
        // Codes are compared by numeric value, so any code that shares a value with one of the
        // seven listed codes counts. A null statusCode throws.
        return statusCode.getValue() == StatusCode.NETWORK_ERROR.getValue()
                || statusCode.getValue() == StatusCode.NET_GENERAL_NETWORK_ERROR.getValue()
                || statusCode.getValue() == StatusCode.MSL_GENERIC_NETWORK_ERROR.getValue()
                || statusCode.getValue() == StatusCode.NET_UNKNOWN_HOST_EXCEPTION.getValue()
                || statusCode.getValue() == StatusCode.NET_CRONET_HOSTNAME_NOT_RESOLVED.getValue()
                || statusCode.getValue() == StatusCode.NET_CRONET_INTERNET_DISCONNECTED.getValue()
                || statusCode.getValue() == StatusCode.NO_CONNECTIVITY.getValue();
    }

    public final com.netflix.cl.model.Error getError() {
        return this.error;
    }
}
