/*
 * Turns a configuration response body into an NgpConfigHolder, and adds the ngpConfig field filter
 * to request filter lists.
 */
package com.netflix.mediaclient.service.configuration.request;

import com.google.gson.JsonObject;
import com.netflix.mediaclient.service.configuration.NgpConfigHolder;
import com.netflix.mediaclient.service.webclient.model.leafs.NgpConfigData;
import com.netflix.mediaclient.service.webclient.volley.ParsingException;
import com.netflix.mediaclient.service.webclient.volley.VolleyResponseUtils;
import com.netflix.mediaclient.util.JsonHelper;

import java.util.List;

public final class NgpConfigParser {
    /**
     * Formats to the text ["ngpConfig"], quotes included.
     */
    public static final String FIELD_FILTER = String.format("[\"%s\"]", "ngpConfig");

    public static NgpConfigHolder parse(String str) throws ParsingException {
        NgpConfigHolder ngpConfigHolder = new NgpConfigHolder();
        JsonObject jsonVolley = VolleyResponseUtils.parseJson(str);
        // A non-empty body without an ngpConfig key still returns a holder, with ngpConfig left
        // unset. Only an empty JSON body throws, and the exception message carries the raw text.
        if (!JsonHelper.isEmptyJson(jsonVolley)) {
            String key = "ngpConfig";
            if (jsonVolley.has(key)) {
                ngpConfigHolder.ngpConfig = JsonHelper.getObject(jsonVolley, key, NgpConfigData.class);
            }
            return ngpConfigHolder;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Empty response for configuration request: ");
        sb.append(str);
        String message = sb.toString();
        throw new ParsingException(message);
    }

    public static List<String> addFieldFilter(List<String> list) {
        String str = FIELD_FILTER;
        // Mutates and returns the given list, so the list must be modifiable. A second call adds
        // no duplicate.
        if (!list.contains(str)) {
            list.add(str);
        }
        return list;
    }
}
