// Part of the stand-in for the maker's MSL core library: the control that sends one message and receives
// its response in the plain framing of com.netflix.msl.MslFraming.
package com.netflix.msl.b;

import com.google.gson.JsonObject;
import com.netflix.msl.MslException;
import com.netflix.msl.MslFraming;
import com.netflix.msl.g.MslContext;
import com.netflix.msl.io.Network;
import com.netflix.msl.io.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Future;

public class MslControl {
    /** The channel of one exchange: the message received. */
    public static final class MslChannel {
        /**
         * This channel holds only the received message, unlike the library's MslChannel, which
         * also carries an output stream for sending a reply.
         */
        public final MessageInputStream input;

        MslChannel(MessageInputStream input) {
            this.input = input;
        }
    }

    private final ControlExecutor executor;

    public MslControl(ControlExecutor executor) {
        this.executor = executor;
    }

    /** Sends the message of msgCtx to url on the control's threads. */
    public Future<MslChannel> request(MslContext ctx, MessageContext msgCtx, Request url) {
        return executor.submit(() -> send(ctx, msgCtx, url));
    }

    /**
     * Unlike the MSL library, which encrypts and integrity-protects message headers and runs
     * entity authentication and key exchange, this stub writes the header and payload as plain
     * JSON with no protection.
     */
    private static MslChannel send(MslContext ctx, MessageContext msgCtx, Request url) throws MslException, IOException {
        if (!ctx.encoderFormats.contains(Network.JSON)) {
            throw new MslException("The MSL context allows no format of the framing");
        }
        long messageId = ctx.getRandom().nextLong() & 0x1FFFFFFFFFFFFFL;
        JsonObject header = new JsonObject();
        header.addProperty(MslFraming.MESSAGE_ID, messageId);
        header.addProperty(MslFraming.SENDER, ctx.getEntity().getIdentity());
        msgCtx.writeHeader(header);

        Request.BuildConfig connection = url.Cache();
        try (OutputStream out = connection.Cache()) {
            out.write(MslFraming.write(header, msgCtx.getPayload()));
        }
        InputStream in = connection.AuthFailureError();
        msgCtx.onDelivered(url, in);
        JsonObject message = MslFraming.read(in);

        JsonObject responseHeader = MslFraming.header(message);
        JsonObject errorHeader = MslFraming.errorHeader(message);
        JsonObject answered = responseHeader != null ? responseHeader : errorHeader;
        if (answered.get(MslFraming.MESSAGE_ID).getAsLong() != messageId) {
            throw new MslException("Response to another message: " + answered.get(MslFraming.MESSAGE_ID));
        }
        if (errorHeader != null) {
            return new MslChannel(new MessageInputStream(in.hashCode(), new ErrorHeader(errorHeader), new byte[0]));
        }
        msgCtx.readHeader(responseHeader);
        return new MslChannel(new MessageInputStream(in.hashCode(), null, MslFraming.payload(message)));
    }
}
