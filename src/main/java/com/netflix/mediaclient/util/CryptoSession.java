/*
 * Holds a crypto session's id, key set id and key request data, which toString prints with Base64,
 * next to static helpers that look up the active network through the system connectivity service.
 * The three network helpers share one path: they fetch the connectivity service from the context
 * and then call getActiveNetworkInfo. A null context or a missing service gives null or false, and
 * a SecurityException during the lookup is treated as no network. The static helpers never read
 * the instance fields.
 */
package com.netflix.mediaclient.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import androidx.annotation.NonNull;

public final class CryptoSession
{
  public byte[] sessionId;
  public KeySetId keySetId;
  public byte[] keyRequestData;

  @NonNull
  public final String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("CryptoSession{keySetId=");
    builder.append(this.keySetId);
    builder.append(", sessionId=");
    String sessionIdText;
    // A null session id prints as an empty string, so "sessionId=" with nothing after it means no
    // id.
    if (this.sessionId == null)
      sessionIdText = "";
    else
      sessionIdText = Base64.encodeToString(this.sessionId, Base64.NO_WRAP);
    builder.append(sessionIdText);
    builder.append(", keyRequestData=");
    // a missing key request is printed as "null"
    String keyRequestDataText = null;
    if (this.keyRequestData != null)
      keyRequestDataText = Base64.encodeToString(this.keyRequestData, Base64.NO_WRAP);
    builder.append(keyRequestDataText);
    builder.append('}');
    return builder.toString();
  }

  private static NetworkInfo getActiveNetworkInfo(ConnectivityManager connectivityManager)
  {
    try
    {
      // Reading the active network needs the network state permission, and without it the platform
      // throws the SecurityException caught below.
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      return networkInfo;
    }
    catch (SecurityException e)
    {
      // missing network state permission
    }
    return null;
  }

  public static NetworkInfo getNetworkInfo(Context context)
  {
    if (context == null)
      return null;
    // "connectivity" is the system service name for ConnectivityManager, so the cast matches what
    // getSystemService returns for it.
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
    if (connectivityManager == null)
      return null;
    return getActiveNetworkInfo(connectivityManager);
  }

  public static boolean isConnected(Context context)
  {
    if (context == null)
      return false;
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
    if (connectivityManager == null)
      return false;
    NetworkInfo networkInfo = getActiveNetworkInfo(connectivityManager);
    // A null NetworkInfo means there is no active network or the lookup was refused, and both
    // count as not connected.
    if (networkInfo == null)
      return false;
    return networkInfo.isConnected();
  }

  public static boolean isConnectedOrConnecting(Context context)
  {
    if (context == null)
      return false;
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
    if (connectivityManager == null)
      return false;
    NetworkInfo networkInfo = getActiveNetworkInfo(connectivityManager);
    if (networkInfo == null)
      return false;
    // Unlike isConnected, this also returns true while the link is still being set up.
    return networkInfo.isConnectedOrConnecting();
  }

  public enum NetworkType
  {
    wifi,
    mobile,
    wired
  }
}
