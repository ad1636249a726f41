package com.netflix.mediaclient.callback;

/**
 * Key under which callbacks are grouped in {@link CallbackRegistry}.
 */
public interface CallbackOwner
{
}
