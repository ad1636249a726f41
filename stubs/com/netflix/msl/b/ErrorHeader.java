// Part of the stand-in for the maker's MSL core library: the error header a response came back with.
package com.netflix.msl.b;

import com.google.gson.JsonObject;
import com.netflix.msl.MslFraming;

public final class ErrorHeader {
    private final long messageId;
    private final int errorCode;
    private final int internalCode;
    private final String errorMessage;

    public ErrorHeader(JsonObject errorHeader) {
        this.messageId = errorHeader.get(MslFraming.MESSAGE_ID).getAsLong();
        this.errorCode = errorHeader.has(MslFraming.ERROR_CODE) ? errorHeader.get(MslFraming.ERROR_CODE).getAsInt() : 0;
        this.internalCode = errorHeader.has(MslFraming.INTERNAL_CODE) ? errorHeader.get(MslFraming.INTERNAL_CODE).getAsInt() : 0;
        this.errorMessage = errorHeader.has(MslFraming.ERROR_MESSAGE) ? errorHeader.get(MslFraming.ERROR_MESSAGE).getAsString() : null;
    }

    /** @return the internal error code (106030, 106046, ...). */
    public int getInternalCode() {
        return internalCode;
    }

    @Override
    public String toString() {
        return "MSL error " + errorCode + "/" + internalCode + " for message " + messageId + ": " + errorMessage;
    }
}
