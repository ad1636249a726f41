/*
 * Produces response bytes for a cached request payload. ResponseDispatcher runs it in the
 * background and treats any thrown exception as failure.
 */
package com.netflix.mediaclient.service.configuration.a;

import org.json.JSONException;
import com.netflix.mediaclient.common.data.RequestData;
import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;

import java.io.IOException;

public interface RequestExecutor {
    byte[] execute(RequestData.Payload cache) throws JSONException, IOException, MslException, MslErrorException;
}
