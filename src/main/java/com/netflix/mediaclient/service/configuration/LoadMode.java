/*
 * The three load modes that ConfigurationAgent.getLoadMode can report.
 */
package com.netflix.mediaclient.service.configuration;

public enum LoadMode {
    ON_LOAD,
    DELAYED,
    DELAYED_VERIFY
}
