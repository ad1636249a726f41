/*
 * Lists where an error comes from; msl is the only source defined.
 */
package com.netflix.mediaclient.service.error.source;

public enum ErrorSource {
    msl
}
