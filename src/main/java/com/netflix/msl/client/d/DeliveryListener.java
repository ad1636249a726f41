/*
 * Callback that receives a request object and the response stream delivered for it.
 */
package com.netflix.msl.client.d;

import com.netflix.msl.io.Request;

import java.io.InputStream;

public interface DeliveryListener
{
    public void onDelivered(final Request result, InputStream response);
}
