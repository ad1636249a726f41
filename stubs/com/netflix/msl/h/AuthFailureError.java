// Part of the stand-in for the maker's MSL core library: a master token, the number the server issues for
// the entity.
package com.netflix.msl.h;

public final class AuthFailureError {
    private final Long serialNumber;

    public AuthFailureError(Long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Long ExecutorDelivery$1() {
        return serialNumber;
    }
}
