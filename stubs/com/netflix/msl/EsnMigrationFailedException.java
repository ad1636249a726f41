// Part of the stand-in for the maker's MSL core library.
package com.netflix.msl;

public class EsnMigrationFailedException extends MslException {
    public EsnMigrationFailedException(String message) {
        super(message);
    }
}
