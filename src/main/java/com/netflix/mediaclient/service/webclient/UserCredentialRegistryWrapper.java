/*
 * Gives callers a registry view whose identity values cannot shift under them. Token, profile name
 * and credential checks are still read live from the wrapped registry.
 */
package com.netflix.mediaclient.service.webclient;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.service.webclient.model.leafs.game.AuthorizationCredentials;

/**
 * Keeps the user guid, profile label and profile guid as they were at construction;
 * the remaining calls go to the wrapped registry.
 */
public final class UserCredentialRegistryWrapper implements UserCredentialRegistry {
  private UserCredentialRegistry registry;
  
  private String profileGuid;
  
  private String profileLabel;
  
  private String userGuid;
  
  public UserCredentialRegistryWrapper(@NonNull UserCredentialRegistry registry) {
    this.registry = registry;
    // If null is passed despite the annotation, the three snapshot getters return null and the
    // three delegating ones throw NullPointerException.
    if (registry != null) {
      this.userGuid = registry.getUserGuid();
      this.profileLabel = registry.getProfileLabel();
      this.profileGuid = registry.getProfileGuid();
    } 
  }
  
  @Override
  public final String getProfileGuid() {
    return this.profileGuid;
  }
  
  @Override
  public final String getProfileLabel() {
    return this.profileLabel;
  }
  
  @Override
  public final String getProfileName() {
    return this.registry.getProfileName();
  }
  
  @Override
  public final String getUserGuid() {
    return this.userGuid;
  }
  
  @Override
  public final String getUserToken() {
    // Read on each call, so a token refreshed in the wrapped registry shows up here even though
    // the stored guids do not change.
    return this.registry.getUserToken();
  }
  
  @Override
  public final boolean matchesCredentials(AuthorizationCredentials credentialData) {
    return this.registry.matchesCredentials(credentialData);
  }
}
