package com.netflix.msl.io;

/** Creates network dispatchers and their encoded form. */
public interface CacheDispatcher$1 {

    /**
     * <p>Produce the encoded bytes for the given delivery and network.</p>
     *
     * @param dispatcher the response delivery.
     * @param network the network.
     * @return the encoded bytes.
     * @throws MslEncoderException if there is a problem encoding the data.
     */
    public byte[] Cache$Entry(MslEncoderFactory dispatcher, final Network network) throws MslEncoderException;

    /**
     * <p>Create a network dispatcher for the given delivery and network.</p>
     *
     * @param source the response delivery.
     * @param network the network.
     * @return the network dispatcher.
     * @throws MslEncoderException if there is a problem creating the dispatcher.
     */
    public MslObject BuildConfig(MslEncoderFactory source, final Network network) throws MslEncoderException;
}
