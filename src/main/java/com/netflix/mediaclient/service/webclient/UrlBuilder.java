/*
 * Declares how secure and plain URLs are built from a path.
 */
package com.netflix.mediaclient.service.webclient;

import java.net.URL;

public interface UrlBuilder {
  URL buildSecureUrl(String path);
  
  URL buildUrl(String path);
  
  URL getBaseUrl();
}
