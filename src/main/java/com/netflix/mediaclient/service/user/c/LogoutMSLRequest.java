/*
 * Builds the MSL GraphQL logout mutation and reports its outcome through a Callback. parseLogout
 * reduces the response to its NGPLogout node or throws VolleyError. onResponse then turns that
 * node into a message and status, and onFailure passes a null message with the failure status. A
 * null callback silences both.
 */
package com.netflix.mediaclient.service.user.c;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.net.RequestType;
import com.netflix.mediaclient.service.msl.request.MSLGraphQLRequest;
import com.netflix.mediaclient.service.webclient.model.leafs.game.LogoutResponse;

public final class LogoutMSLRequest extends MSLGraphQLRequest {
  private final Callback callback;
  
  /**
   * Set on each parse to the whole decoded response before its nested parts are checked, so it
   * holds the last response even when that parse then fails.
   */
  private LogoutResponse logoutResponse;
  
  private final String query;
  
  LogoutMSLRequest(@Nullable Callback callback) {
    this.callback = callback;
    // The result comes in one of two shapes: a success carrying message, or a failure carrying
    // reason. onResponse tells them apart by which field is set.
    this.query = (new StringBuilder()).append("mutation NgpLogout { ngpLogout { ")
      .append("... on NGPLogoutSuccess { message } ")
      .append("... on NGPLogoutFailure {reason }}}").toString();
  }
  
  private LogoutResponse.NGPLogout parseLogout(String json) throws VolleyError {
    try {
      LogoutResponse logoutResponse = new LogoutResponse(json);
      this.logoutResponse = logoutResponse;
      LogoutResponse.RootResponse rootResponse = logoutResponse.rootResponse;
      if (rootResponse != null) {
        LogoutResponse.Data data = rootResponse.data;
        if (data != null) {
          LogoutResponse.NGPLogout ngpLogout = data.ngpLogout;
          if (ngpLogout != null)
            return ngpLogout; 
        } 
      } 
      // Reached when any level is null. This error is itself caught below and wrapped, so it
      // surfaces as the cause of another VolleyError.
      throw new VolleyError("Empty Logout Response");
    } catch (Throwable throwable) {
      throw new VolleyError(throwable);
    } 
  }
  
  @Override
  public final void onResponse(Object result) {
    LogoutResponse.NGPLogout ngpLogout = (LogoutResponse.NGPLogout)result;
    Callback callback = this.callback;
    if (callback != null) {
      // A non-null reason wins even if message is also set, and it is reported with
      // MSL_LOGOUT_FAILED. Only a null reason sends message with OK.
      String reason = ngpLogout.reason;
      if (reason != null) {
        callback.onLogoutRequestDone(reason, StatusCodes.MSL_LOGOUT_FAILED);
      } else {
        callback.onLogoutRequestDone(ngpLogout.message, StatusCodes.OK);
      } 
    } 
  }
  
  @Override
  protected final Object parseResponse(String json) throws VolleyError {
    return parseLogout(json);
  }
  
  @Override
  public final void onFailure(Status status) {
    Callback callback = this.callback;
    if (callback != null)
      callback.onLogoutRequestDone(null, status); 
  }
  
  @Override
  public final Object getRequestType() {
    return RequestType.LOGOUT;
  }
  
  @Override
  protected final String getQuery() {
    return this.query;
  }
  
  @Override
  protected final String getRequestName() {
    return "LogoutMSLRequest";
  }
  
  public static interface Callback {
    void onLogoutRequestDone(@Nullable String message, @NonNull Status status);
  }
}
