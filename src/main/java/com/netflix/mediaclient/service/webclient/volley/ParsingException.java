package com.netflix.mediaclient.service.webclient.volley;

import com.android.volley.VolleyError;
import com.netflix.mediaclient.StatusCode;

/**
 * A response that parsed but held nothing usable, such as an empty configuration.
 */
public class ParsingException extends VolleyError {
    public ParsingException(String message) {
        super(message);
    }

    /**
     * @return the status a parsing failure with this message reports.
     */
    public static StatusCode toStatusCode(String message) {
        return StatusCode.RESPONSE_PARSE_ERROR;
    }
}
