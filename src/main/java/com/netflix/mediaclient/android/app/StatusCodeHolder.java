package com.netflix.mediaclient.android.app;

import com.netflix.mediaclient.StatusCode;

/**
 * The concrete status: a code, and the message the server gave for display, if any.
 */
public class StatusCodeHolder extends BaseStatus {
    private String displayMessage;
    private boolean shouldDisplayMessage;

    public StatusCodeHolder(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setShouldDisplayMessage(boolean shouldDisplayMessage) {
        this.shouldDisplayMessage = shouldDisplayMessage;
    }

    /**
     * The server's message when it is to be shown, else null.
     */
    @Override
    public String getMessage() {
        return shouldDisplayMessage ? displayMessage : null;
    }

    @Override
    public boolean isDismissable() {
        return true;
    }
}
