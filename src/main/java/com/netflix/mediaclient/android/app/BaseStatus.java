/*
 * Answers each Status query from the protected statusCode, which subclasses must assign first,
 * because a null code makes every method here throw NullPointerException; isSuccess tests the
 * code's numeric value.
 */
package com.netflix.mediaclient.android.app;

import com.netflix.mediaclient.StatusCode;

public abstract class BaseStatus implements Status {
    protected StatusCode statusCode;

    @Override
    public final boolean isError() {
        return statusCode.isError();
    }

    @Override
    public final StatusCode getStatusCode() {
        return statusCode;
    }

    @Override
    public final boolean isRetryable() {
        return statusCode.isRetryable();
    }

    @Override
    public final boolean isSuccess() {
        return StatusCode.isSuccess(statusCode.getValue());
    }
}
