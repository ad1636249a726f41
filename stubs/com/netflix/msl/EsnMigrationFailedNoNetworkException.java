// Part of the stand-in for the maker's MSL core library.
package com.netflix.msl;

public class EsnMigrationFailedNoNetworkException extends EsnMigrationFailedException {
    public EsnMigrationFailedNoNetworkException() {
        super("ESN migration failed, no network");
    }
}
