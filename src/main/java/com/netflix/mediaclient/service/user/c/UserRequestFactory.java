/*
 * Creates the three user-account MSL requests: logout, profile switch and account refresh. Each
 * request gets the caller's callback at construction and a credential registry set right after.
 * The request is returned typed as NetworkConfig, so callers see none of its MSL specifics.
 */
package com.netflix.mediaclient.service.user.c;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.mediaclient.config.NetworkConfig;
import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry;
import com.netflix.mediaclient.service.msl.request.MSLRequest;
import com.netflix.mediaclient.service.user.gaming.data.AccountData;
import com.netflix.mediaclient.service.webclient.model.leafs.game.LogoutResponse;
import com.netflix.mediaclient.service.webclient.model.leafs.game.ProfileSwitchResponse;

public final class UserRequestFactory {
  public static NetworkConfig createLogoutRequest(@Nullable MSLUserCredentialRegistry registry, @Nullable LogoutMSLRequest.Callback callback) {
    MSLRequest<LogoutResponse.NGPLogout> request = new LogoutMSLRequest(callback);
    // The registry is attached after construction and may be null here, as it may for account
    // refresh; profile switch is the one factory method whose registry is annotated NonNull.
    request.setUserCredentialRegistry(registry);
    return request;
  }
  
  /**
   * profileGuid and pin are handed to ProfileSwitchRequest as given, and pin may be null.
   */
  public static NetworkConfig createProfileSwitchRequest(@NonNull String profileGuid, @Nullable String pin, @NonNull MSLUserCredentialRegistry registry, @Nullable ProfileSwitchRequest.Callback callback) {
    MSLRequest<ProfileSwitchResponse.NGPProfile> request = new ProfileSwitchRequest(profileGuid, pin, callback);
    request.setUserCredentialRegistry(registry);
    return request;
  }
  
  public static NetworkConfig createRefreshAccountRequest(@Nullable MSLUserCredentialRegistry registry, @Nullable FetchAccountDataMSLRequest.Callback callback) {
    MSLRequest<AccountData> request = new FetchAccountDataMSLRequest(callback);
    request.setUserCredentialRegistry(registry);
    return request;
  }
}
