// Stand-in for the crash-report library (Bugsnag), which is not served here: one error report with the
// breadcrumbs left before it and the metadata that the error hooks add.
package com.bugsnag.android;

import java.util.ArrayList;
import java.util.List;

public class Event {

    final Throwable error;
    final List<String> breadcrumbs;
    final KeyValueBuilder metadata = new KeyValueBuilder();

    Event(Throwable error, List<String> breadcrumbs) {
        this.error = error;
        this.breadcrumbs = new ArrayList<>(breadcrumbs);
    }

    public void addMetadata(String section, String key, Object value) {
        metadata.append(section + "." + key, String.valueOf(value));
    }
}
