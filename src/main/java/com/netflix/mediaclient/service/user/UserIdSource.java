package com.netflix.mediaclient.service.user;

/**
 * Gives the MSL user id a request is sent for, read when the request needs it.
 */
interface UserIdSource {
    String getUserId();
}
