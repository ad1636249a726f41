// Part of the stand-in for the maker's MSL core library: the base of a tokenizer over a Jackson parser.
package com.netflix.msl.io;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public abstract class NetworkDispatcherFactory {
    /** @return the parser the tokens are read from. */
    protected abstract JsonParser AuthFailureError();

    /** @return the value of the current token. */
    protected abstract Object BuildConfig() throws IOException;
}
