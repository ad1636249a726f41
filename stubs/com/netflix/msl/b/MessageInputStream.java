// Part of the stand-in for the maker's MSL core library: a received message, read as its application data.
package com.netflix.msl.b;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class MessageInputStream extends InputStream {
    private final int streamKey;
    private final ErrorHeader errorHeader;
    private final ByteArrayInputStream data;

    public MessageInputStream(int streamKey, ErrorHeader errorHeader, byte[] data) {
        this.streamKey = streamKey;
        this.errorHeader = errorHeader;
        this.data = new ByteArrayInputStream(data);
    }

    /** @return the message's error header, or null if it is no error. */
    public ErrorHeader getErrorHeader() {
        return errorHeader;
    }

    /** @return the hash code of the connection's response stream this message was read from. */
    public int getStreamKey() {
        return streamKey;
    }

    @Override
    public int read() {
        return data.read();
    }

    @Override
    public int read(byte[] b, int off, int len) {
        return data.read(b, off, len);
    }
}
