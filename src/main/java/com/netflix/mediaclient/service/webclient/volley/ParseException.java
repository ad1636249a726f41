package com.netflix.mediaclient.service.webclient.volley;

import com.android.volley.VolleyError;

/**
 * A response body that could not be read as the data asked for.
 */
public class ParseException extends VolleyError {
    public ParseException(String message) {
        super(message);
    }
}
