/*
 * Declares read access to the current user and profile identifiers, token and name, plus a check
 * against authorization credentials.
 */
package com.netflix.mediaclient.service.webclient;

import com.netflix.mediaclient.service.webclient.model.leafs.game.AuthorizationCredentials;

public interface UserCredentialRegistry {
  String getProfileGuid();
  
  String getProfileLabel();
  
  String getProfileName();
  
  String getUserGuid();
  
  String getUserToken();
  
  boolean matchesCredentials(AuthorizationCredentials credentialData);
}
