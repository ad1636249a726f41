package com.netflix.mediaclient.common.data;

/**
 * Data of a request. The config dispatchers pass its payload along unread.
 */
public final class RequestData {
    private RequestData() {
    }

    /** The body of one request, handed to a RequestExecutor. */
    public static final class Payload {
    }
}
