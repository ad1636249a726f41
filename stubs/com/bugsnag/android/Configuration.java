// Stand-in for the crash-report library (Bugsnag), which is not served here: the settings a client starts with.
package com.bugsnag.android;

public class Configuration {

    final String apiKey;
    private int maxBreadcrumbs = 100;

    public Configuration(String apiKey) {
        this.apiKey = apiKey;
    }

    public int getMaxBreadcrumbs() {
        return maxBreadcrumbs;
    }

    public void setMaxBreadcrumbs(int maxBreadcrumbs) {
        this.maxBreadcrumbs = maxBreadcrumbs;
    }
}
