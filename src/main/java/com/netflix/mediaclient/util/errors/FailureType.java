package com.netflix.mediaclient.util.errors;

/**
 * Which side a failure comes from.
 */
public enum FailureType {
    clientFailure
}
