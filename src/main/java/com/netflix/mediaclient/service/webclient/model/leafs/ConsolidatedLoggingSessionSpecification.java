package com.netflix.mediaclient.service.webclient.model.leafs;

/**
 * Gson-mapped sampling of one logging session or event: the chance in percent that it is off for
 * the whole user session, and the share in percent of its events that are dropped.
 */
public class ConsolidatedLoggingSessionSpecification {
    public String session;
    public int disableChancePercentagePerUserSession;
    public int suppressPercentagePerEvent;
}
