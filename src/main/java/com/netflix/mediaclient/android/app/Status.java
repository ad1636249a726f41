/*
 * Contract for a serializable result: its status code, a message, and whether it is success,
 * error, retryable or dismissable.
 */
package com.netflix.mediaclient.android.app;

import com.netflix.mediaclient.StatusCode;

import java.io.Serializable;

public interface Status extends Serializable {
    StatusCode getStatusCode();

    boolean isDismissable();

    boolean isError();

    boolean isRetryable();

    boolean isSuccess();

    String getMessage();
}
