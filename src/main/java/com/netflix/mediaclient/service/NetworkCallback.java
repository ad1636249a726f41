/*
 * Declares a single readiness check for network-related callbacks.
 */
package com.netflix.mediaclient.service;

public interface NetworkCallback {
  boolean isReady();

}
