// Part of the stand-in for the maker's MSL core library: a master token, the number the server issues for
// the entity.
package com.netflix.msl.h;

public final class MasterToken {
    private final Long serialNumber;

    public MasterToken(Long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Long getSerialNumber() {
        return serialNumber;
    }
}
