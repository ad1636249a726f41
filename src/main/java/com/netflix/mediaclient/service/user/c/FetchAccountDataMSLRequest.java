/*
 * Builds an MSL GraphQL request that fetches the account's owner guid and its profiles, then
 * reports the result through a Callback. The query text is fixed at construction. parseResponse
 * turns the response JSON into AccountData, and handleMslResponse narrows the superclass result to
 * that type. onResponse reports success with StatusCodes.OK, and onFailure reports null data with
 * the given status; both skip a null callback.
 */
package com.netflix.mediaclient.service.user.c;

import com.android.volley.VolleyError;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.net.RequestType;
import com.netflix.mediaclient.service.msl.request.MSLGraphQLRequest;
import com.netflix.mediaclient.service.user.AvatarSize;
import com.netflix.mediaclient.service.user.gaming.data.AccountData;
import com.netflix.mediaclient.service.webclient.model.leafs.game.Account;
import com.netflix.mediaclient.service.webclient.model.leafs.game.RefreshAccountResponse;
import com.netflix.msl.client.MslResponse;

public final class FetchAccountDataMSLRequest extends MSLGraphQLRequest {
  /**
   * May be null, and both callback sites check it first, so a request built without one still runs
   * but reports nothing.
   */
  private final Callback callback;
  
  private final String query;
  
  FetchAccountDataMSLRequest(Callback callback) {
    this.callback = callback;
    // The three closing braces end profiles, account and the outer selection, so a new profile
    // field must go before the avatar clause or the braces must be rebalanced.
    this.query = (new StringBuilder()).append("{ account {").append(" ownerGuid").append(" profiles { ").append(" guid")
      .append(" name").append(" isKids").append(" isPinLocked").append(" isAccountOwner")
      .append(" primaryLanguage").append(" avatar(dimension: ").append(AvatarSize.SIZE_320.getValue()).append(") { url }")
      .append("}}}").toString();
  }
  
  private static AccountData parseAccount(String json) throws VolleyError {
    Account account;
    try {
      RefreshAccountResponse.RootResponse rootResponse = (new RefreshAccountResponse(json)).rootResponse;
      RefreshAccountResponse.Data data;
      // A null at any depth ends as an error, but the "Empty response" error thrown here is caught
      // by the catch below and wrapped again, so callers see it as the cause of another
      // VolleyError.
      if (rootResponse == null || (data = rootResponse.data) == null || (account = data.account) == null)
        throw new VolleyError("Empty response"); 
    } catch (Throwable throwable) {
      throw new VolleyError(throwable);
    } 
    return new AccountData(account.ownerGuid, account.profiles);
  }
  
  @Override
  protected final Object handleMslResponse(MslResponse mslResult) throws VolleyError {
    // The cast throws ClassCastException if the superclass yields anything other than AccountData.
    return (AccountData)super.handleMslResponse(mslResult);
  }
  
  @Override
  public final void onResponse(Object result) {
    AccountData accountData = (AccountData)result;
    Callback callback = this.callback;
    if (callback != null)
      callback.onAccountRefreshed(accountData, StatusCodes.OK); 
  }
  
  @Override
  protected final Object parseResponse(String json) throws VolleyError {
    return parseAccount(json);
  }
  
  @Override
  public final void onFailure(Status status) {
    Callback callback = this.callback;
    if (callback != null)
      callback.onAccountRefreshed(null, status); 
  }
  
  @Override
  public final Object getRequestType() {
    return RequestType.REFRESH_ACCOUNT;
  }
  
  @Override
  protected final String getQuery() {
    return this.query;
  }
  
  @Override
  protected final String getRequestName() {
    return "FetchAccountDataMSLRequest";
  }
  
  public static interface Callback {
    void onAccountRefreshed(AccountData accountData, Status status);
  }
}
