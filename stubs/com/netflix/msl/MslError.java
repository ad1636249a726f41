// Part of the stand-in for the maker's MSL core library: the errors its exceptions name.
package com.netflix.msl;

public final class MslError {
    /** The entity authentication scheme does not fit the entity. */
    public static final MslError ENTITY_AUTH_SCHEME_NOT_SUPPORTED = new MslError("Entity authentication scheme not supported");

    private final String message;

    private MslError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
