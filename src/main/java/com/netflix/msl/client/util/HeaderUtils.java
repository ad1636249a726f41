package com.netflix.msl.client.util;

import java.util.List;

/**
 * Header value helpers.
 */
public final class HeaderUtils {
    private HeaderUtils() {
    }

    /**
     * Strips line breaks from the values, in place. Lists without them are not written to, so
     * read-only lists of well-formed values pass.
     */
    public static void sanitizeValues(List<String> values) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
            if (value != null && (value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0)) {
                values.set(i, value.replace("\r", "").replace("\n", ""));
            }
        }
    }
}
