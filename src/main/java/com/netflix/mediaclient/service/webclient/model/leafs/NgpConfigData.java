/*
 * Holds configuration flags, lists and language data read from JSON through Gson under the
 * SerializedName keys. fromJson and parse differ on empty input: fromJson returns null, while
 * parse returns an all-default instance, so callers choose whether an absent config is visible.
 */
package com.netflix.mediaclient.service.webclient.model.leafs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.netflix.mediaclient.util.JsonHelper;
import com.netflix.mediaclient.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NgpConfigData {
  private static final String TAG = "NgpConfigData";
  
  @SerializedName("consolidated_logging_specification")
  public List<ConsolidatedLoggingSessionSpecification> consolidatedLoggingSpecification = new ArrayList<ConsolidatedLoggingSessionSpecification>();
  
  @SerializedName("disableDeviceId")
  public boolean disableDeviceId;
  
  @SerializedName("disableSharedLogout")
  public boolean disableSharedLogout;
  
  @SerializedName("disableSso")
  public boolean disableSso;
  
  @SerializedName("forcedDeviceCategory")
  public String forcedDeviceCategory;
  
  @SerializedName("geoCountryCode")
  public String geoCountryCode;
  
  @SerializedName("isBlacklisted")
  public boolean isBlacklisted;
  
  @SerializedName("enableWidevineL1")
  public boolean isWidevineL1Enabled;
  
  @SerializedName("nrmLanguages")
  public NrmLanguagesData nrmLanguagesData;
  
  @SerializedName("revokedPkgs")
  public List<String> revokedPkgList = new ArrayList<String>();
  
  /**
   * Null for null or empty input, when no config was stored; otherwise what parse reads.
   */
  public static NgpConfigData fromJson(String json) {
    return StringUtils.isEmpty(json) ? null : parse(json);
  }

  public static NgpConfigData parse(String json) {
    Gson gson = JsonHelper.getGson();
    NgpConfigData ngpConfigData = null;
    if (!StringUtils.isEmpty(json))
      try {
        // Malformed input, or values whose types do not fit the fields, makes Gson throw. That is
        // caught here and treated like a null result, as is the JSON literal null, and both take
        // the fallback below.
        ngpConfigData = (NgpConfigData)gson.fromJson(json, NgpConfigData.class);
      } catch (Exception exception) {
        ngpConfigData = null;
      }  
    // fall back to an instance with default values
    return (ngpConfigData == null) ? (NgpConfigData)gson.fromJson(new JsonObject(), NgpConfigData.class) : ngpConfigData;
  }
}
