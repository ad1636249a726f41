/*
 * Turns a response body into a Gson JsonObject, reporting a body that is not a JSON object as a
 * ParsingException.
 */
package com.netflix.mediaclient.service.webclient.volley;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Reads answer bodies.
 */
public final class VolleyResponseUtils {
    private VolleyResponseUtils() {
    }

    /** @throws ParsingException when the body is no JSON object. */
    public static JsonObject parseJson(String body) throws ParsingException {
        try {
            // Valid JSON that is not an object, such as [1], makes getAsJsonObject throw
            // IllegalStateException; this is why both exceptions are caught.
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ParsingException("Not a JSON object: " + body);
        }
    }
}
