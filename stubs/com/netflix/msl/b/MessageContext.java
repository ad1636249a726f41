// Part of the stand-in for the maker's MSL core library: the message context, what the client gives the
// core for one message and what the core hands back to it. The framing is com.netflix.msl.MslFraming.
package com.netflix.msl.b;

import com.google.gson.JsonObject;
import com.netflix.msl.MslException;
import com.netflix.msl.io.Request;

import java.io.InputStream;

public interface MessageContext {
    /** @return the application data the message carries. */
    byte[] getPayload();

    /** Adds the message context's fields to the request header. */
    void writeHeader(JsonObject header);

    /** Takes what the client keeps from a (non-error) response header. */
    void readHeader(JsonObject header) throws MslException;

    /** Called once the response stream of the connection to url is open, before it is read. */
    void onDelivered(Request url, InputStream response);
}
