// Stand-in for the crash-report library (Bugsnag), which is not served here: a hook that sees each event before it
// is kept; returning false drops the event.
package com.bugsnag.android;

public interface OnErrorCallback {

    boolean onError(Event event);
}
