package com.netflix.msl.client.d;

import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;
import com.netflix.msl.client.AbstractMslClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends JSON requests through MSL and reads the JSON they are answered with.
 */
public final class JsonMessageSender extends ResponseBuilder {
    public JsonMessageSender(AbstractMslClient config) {
        super(config);
    }

    /** @return the JSON request {"id": id, "data": "base64 of data"}, each only when given. */
    public static JSONObject toJsonRequest(Long id, byte[] data) throws JSONException {
        JSONObject request = new JSONObject();
        if (id != null) {
            request.put("id", id.longValue());
        }
        if (data != null) {
            request.put("data", Base64.getEncoder().encodeToString(data));
        }
        return request;
    }

    /** Sends the request to the MSL URL. */
    public JSONObject send(JSONObject request, List<Object> annotations) throws MslException,
            MslErrorException, IOException, JSONException {
        return send(config.getCallback().DefaultRetryPolicy().Cache().toString(), request, annotations);
    }

    public JSONObject send(String url, JSONObject request, List<Object> annotations) throws MslException,
            MslErrorException, IOException, JSONException {
        byte[] answer = new MessageSender(config).send(url, request.toString().getBytes(StandardCharsets.UTF_8),
                null, null, null, Boolean.FALSE, null, annotations, false, false).getData();
        return new JSONObject(new String(answer, StandardCharsets.UTF_8));
    }
}
