/*
 * Holds a user guid and profile name, built either directly or from the JSON that toString writes.
 * The two form a round trip through the keys userGuid and profileName.
 */
package com.netflix.mediaclient.service.webclient.model.leafs;

import com.netflix.mediaclient.servicemgr.interface_.user.User;
import com.netflix.mediaclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserImpl implements User {
  private String profileName;
  
  private String userGuid;
  
  public UserImpl(String userGuid, String profileName) {
    this.userGuid = userGuid;
    this.profileName = profileName;
  }
  
  public UserImpl(String json) {
    try {
      JSONObject jsonObject;
      // Null or empty input leaves both fields null. Malformed input makes the JSONObject
      // constructor throw before either field is assigned, so the empty catch also leaves both
      // null.
      if (StringUtils.isEmpty(json)) {
        jsonObject = new JSONObject();
      } else {
        jsonObject = new JSONObject(json);
      } 
      if (!jsonObject.isNull("userGuid")) {
        this.userGuid = jsonObject.getString("userGuid");
      } else {
        this.userGuid = null;
      } 
      if (!jsonObject.isNull("profileName")) {
        this.profileName = jsonObject.getString("profileName");
      } else {
        this.profileName = null;
      } 
    } catch (JSONException e) {}
  }
  
  @Override
  public final String getProfileName() {
    return this.profileName;
  }
  
  @Override
  public final String getUserGuid() {
    return this.userGuid;
  }
  
  @Override
  public final String toString() {
    JSONObject jsonObject = new JSONObject();
    try {
      // org.json drops a key whose value is null, so a null field is left out here and reads back
      // as null through isNull.
      jsonObject.put("userGuid", getUserGuid());
      jsonObject.put("profileName", getProfileName());
    } catch (JSONException e) {}
    return jsonObject.toString();
  }
}
