package com.netflix.mediaclient.servicemgr.interface_.user;

/**
 * The signed-in account's owner; toString gives the JSON it is stored as.
 */
public interface User {
    String getProfileName();

    String getUserGuid();
}
