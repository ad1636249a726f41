package com.netflix.msl.io;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Jackson implementation of {@link NetworkDispatcherFactory}.</p>
 */
public final class BuildConfig extends NetworkDispatcherFactory {
    /**
     * <p>Create a new Jackson parser that will parse the
     * input stream.</p>
     *
     * @param encode the input stream to parse.
     * @throws MslEncoderParseException if the Jackson parser cannot be created.
     */
    public BuildConfig(final InputStream encode) throws MslEncoderParseException {
        super();
        try {
            parser = DeviceTypeAuthCheck.AuthFailureError.CacheDispatcher.createParser(encode);
            parser.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        } catch (final IOException e) {
            throw new MslEncoderParseException("Could not create Jackson JsonParser", e);
        }
    }

    /**
     * <p>Create a new Jackson parser that will parse the
     * data.</p>
     *
     * @param data the data to parse.
     * @throws MslEncoderParseException if the Jackson parser cannot be created.
     */
    public BuildConfig(final byte[] data) throws MslEncoderParseException {
        super();
        try {
            parser = DeviceTypeAuthCheck.AuthFailureError.CacheDispatcher.createParser(data);
            parser.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        } catch (final IOException e) {
            throw new MslEncoderParseException("Could not create Jackson JsonParser", e);
        }
    }

    /* Protected implementations. */
    /* (non-Javadoc)
     * @see com.netflix.msl.io.NetworkDispatcherFactory#AuthFailureError() */
    @Override
    protected final JsonParser AuthFailureError() {
        return parser;
    }

    /* (non-Javadoc)
     * @see com.netflix.msl.io.NetworkDispatcherFactory#BuildConfig() */
    @Override
    protected final Object BuildConfig() throws IOException {
        final String b64 = parser.getText();
        return new Request$Method(b64);
    }

    /** Parser. */
    private final JsonParser parser;
}
