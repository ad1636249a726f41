/*
 * Turns a request handle into an MslResponse. It waits for the handle's channel and throws an
 * error header as MslErrorException. Otherwise it reads the whole body and looks up response
 * headers by the channel's stream key. Subclasses share the client given at construction, which
 * sees each error header before it is thrown.
 */
package com.netflix.msl.client.d;

import com.netflix.mediaclient.util.StreamUtils;
import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;
import com.netflix.msl.b.ErrorHeader;
import com.netflix.msl.b.MessageInputStream;
import com.netflix.msl.b.MslControl;
import com.netflix.msl.client.AbstractMslClient;
import com.netflix.msl.client.MslResponse;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public abstract class ResponseBuilder {

    protected final AbstractMslClient config;

    protected ResponseBuilder(final AbstractMslClient config) {
        this.config = config;
    }

    protected final MslResponse buildRequest(AbstractMslClient.RequestHandle dispatcher) throws MslException, IOException, MslErrorException {
        final MessageInputStream channel;
        try {
            // Blocks until the request's future completes; a null channel is reported as an
            // illegal state.
            MslControl.MslChannel channelHolder = dispatcher.call.get();
            if (channelHolder == null) {
                throw new IllegalStateException("No MslChannel");
            }

            channel = channelHolder.input;
        } catch(final ExecutionException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof MslException)
                throw (MslException)cause;
            if (cause instanceof RuntimeException)
                throw (RuntimeException)cause;
            throw new RuntimeException(cause);
        } catch(final InterruptedException e) {
            throw new RuntimeException(e);
        }


        // When an error header is present there is no body to read. The client gets to handle ESN
        // and migration cases first.
        final ErrorHeader error = channel.getErrorHeader();
        if (error != null) {
            error.getInternalCode();
            this.config.handleEsnError(error);
            this.config.handleMigrationError(error);
            throw new MslErrorException(error);
        }
        // The body is read to the end before the handle's delivery is asked for headers by the
        // channel's stream key.
        return new MslResponse(
                StreamUtils.readFully(channel),
                dispatcher.delivery
                        .responseHeaders(channel.getStreamKey())
        );
    }
}
