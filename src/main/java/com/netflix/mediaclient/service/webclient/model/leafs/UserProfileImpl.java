/*
 * Describes one profile: its guid, name, flags, avatar URL, language, and gaming and logging ids.
 * It can be built empty, from explicit values, or from a JSONObject. toString writes JSON in the
 * same shape the JSONObject constructor reads, including the nested avatar object, so a written
 * profile can be read back. Only the two ids have setters.
 */
package com.netflix.mediaclient.service.webclient.model.leafs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile;
import com.netflix.mediaclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileImpl implements UserProfile {
  @SerializedName("guid")
  private String guid;
  
  @SerializedName("name")
  private String name;
  
  /**
   * Has no SerializedName, unlike the flags around it. The JSONObject constructor and toString
   * both use the key isPrimary.
   */
  private boolean isPrimary;
  
  @SerializedName("isKids")
  private boolean isKids;
  
  @SerializedName("isPinLocked")
  private boolean isPinLocked;
  
  @SerializedName("profileGamingId")
  private String profileGamingId;
  
  @SerializedName("profileLoggingId")
  private String profileLoggingId;
  
  @SerializedName("primaryLanguage")
  private String primaryLanguage;
  
  /**
   * Read from and written to a nested avatar object holding url, not a flat key.
   */
  private String avatarUrl;
  
  public UserProfileImpl() {}
  
  public UserProfileImpl(String guid, String name, String avatarUrl, boolean isPrimary, boolean isPinLocked, boolean isKids, String profileGamingId, String profileLoggingId, String primaryLanguage) {
    this.guid = guid;
    this.name = name;
    this.avatarUrl = avatarUrl;
    this.isPrimary = isPrimary;
    this.isPinLocked = isPinLocked;
    this.isKids = isKids;
    this.profileGamingId = profileGamingId;
    this.profileLoggingId = profileLoggingId;
    this.primaryLanguage = primaryLanguage;
  }
  
  public UserProfileImpl(JSONObject json) {
    // json must be non-null: null throws NullPointerException, which this JSONException catch does
    // not stop. Fields are read in order, and a type mismatch stops the rest. With isKids set to
    // 5, getBoolean throws, so avatarUrl, both ids and primaryLanguage stay null while guid, name,
    // isPrimary and isPinLocked keep their values.
    try {
      JSONObject avatar;
      this.guid = !json.isNull("guid") ? json.getString("guid") : null;
      this.name = !json.isNull("name") ? json.getString("name") : null;
      this.isPrimary = !json.isNull("isPrimary") ? json.getBoolean("isPrimary") : false;
      this.isPinLocked = !json.isNull("isPinLocked") ? json.getBoolean("isPinLocked") : false;
      this.isKids = !json.isNull("isKids") ? json.getBoolean("isKids") : false;
      if (!json.isNull("avatar")) {
        avatar = json.getJSONObject("avatar");
      } else {
        avatar = null;
      } 
      // A missing avatar object leaves avatarUrl null, the same result as an avatar without url.
      if (avatar != null)
        this.avatarUrl = !avatar.isNull("url") ? avatar.getString("url") : null; 
      this.profileGamingId = !json.isNull("profileGamingId") ? json.getString("profileGamingId") : null;
      this.profileLoggingId = !json.isNull("profileLoggingId") ? json.getString("profileLoggingId") : null;
      this.primaryLanguage = !json.isNull("primaryLanguage") ? json.getString("primaryLanguage") : null;
    } catch (JSONException e) {}
  }
  
  @Override
  public String getAvatarUrl() {
    return this.avatarUrl;
  }
  
  @Override
  public String getGamerProfileId() {
    return this.profileGamingId;
  }
  
  @Override
  public String getLoggingId() {
    return this.profileLoggingId;
  }
  
  @Override
  @Nullable
  public String getPrimaryLanguage() {
    return this.primaryLanguage;
  }
  
  @Override
  @NonNull
  public String getProfileGuid() {
    return this.guid;
  }
  
  @Override
  @NonNull
  public String getProfileName() {
    return this.name;
  }
  
  @Override
  public boolean isKidsProfile() {
    return this.isKids;
  }
  
  @Override
  public boolean isPrimaryProfile() {
    return this.isPrimary;
  }
  
  @Override
  public boolean isProfilePinLocked() {
    return this.isPinLocked;
  }
  
  @Override
  public void setProfileGamingId(@NonNull String profileGamingId) {
    this.profileGamingId = profileGamingId;
  }
  
  @Override
  public void setProfileLoggingId(@NonNull String profileLoggingId) {
    this.profileLoggingId = profileLoggingId;
  }
  
  @Override
  @NonNull
  public String toString() {
    JSONObject object = new JSONObject();
    try {
      // guid and name are always written, but org.json drops a key put with null, so a null guid
      // or name is simply absent.
      object.put("guid", getProfileGuid());
      // Empty ids, language and avatar URL are left out, so an empty string does not survive a
      // round trip: a profileGamingId of "" is omitted here and read back as null.
      if (StringUtils.isNotEmpty(getGamerProfileId()))
        object.put("profileGamingId", getGamerProfileId()); 
      if (StringUtils.isNotEmpty(getLoggingId()))
        object.put("profileLoggingId", getLoggingId()); 
      object.put("name", getProfileName());
      object.put("isPrimary", isPrimaryProfile());
      object.put("isPinLocked", isProfilePinLocked());
      object.put("isKids", isKidsProfile());
      if (StringUtils.isNotEmpty(getPrimaryLanguage()))
        object.put("primaryLanguage", getPrimaryLanguage()); 
      if (StringUtils.isNotEmpty(getAvatarUrl())) {
        JSONObject avatar = new JSONObject();
        // The nested object is attached before its url is set. put keeps the reference, so the url
        // added afterwards still appears in the output.
        object.put("avatar", avatar);
        avatar.put("url", getAvatarUrl());
      } 
    } catch (JSONException e) {}
    return object.toString();
  }
}
