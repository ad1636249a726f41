/*
 * Lists server environments with numeric ids. Only INT and TEST count as non-production, so
 * STAGING reports false like PROD.
 */
package com.netflix.mediaclient.service.configuration;

public enum Environment {
    PROD(0),
    STAGING(1),
    INT(2),
    TEST(3);
    
    private final int id;

    Environment(int id) {
        this.id = id;
    }

    public final boolean isNonProduction() {
        return this.id == INT.id || this.id == TEST.id;
    }
}
