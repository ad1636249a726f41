/*
 * Declares an endpoint that builds URLs and supplies headers, request params for a chosen response
 * format, value encoding and decoding, and a cookie setter.
 */
package com.netflix.mediaclient.service.webclient;

import java.util.Map;

public interface ApiEndpoint extends UrlBuilder {
  String decodeValue(String value);
  
  String encodeValue(String value);
  
  Map<String, String> getHeaders();
  
  Map<String, String> getParams(ResponseFormat format);
  
  void setCookie(String cookie);
  
  public static enum ResponseFormat {
    GRAPH("graph"),
    HIERARCHICAL("hierarchical");
    
    public final String value;
    
    ResponseFormat(String value) {
      this.value = value;
    }
  }
}
