/*
 * Lists thirteen request categories that carry no data beyond their names and ordinals.
 */
package com.netflix.mediaclient.net;

public enum RequestType
{
  CONFIG, 
  AUI, 
  LOG_CLV2, 
  LOG_BLOB, 
  LOG, 
  BROWSE, 
  LOGIN, 
  LOGOUT, 
  REFRESH_ACCOUNT, 
  PROFILE_SWITCH, 
  API, 
  SESSION, 
  PROXY_ESN;
  
  private RequestType() {}
}
