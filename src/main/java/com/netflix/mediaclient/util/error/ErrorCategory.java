package com.netflix.mediaclient.util.error;

/**
 * The category an error is logged under.
 */
public enum ErrorCategory {
    unhandledException
}
