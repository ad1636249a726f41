package com.netflix.mediaclient.util;

import android.util.Base64;

import androidx.annotation.NonNull;

/**
 * The id of a DRM key set, as the device gave it when the keys were stored.
 */
public final class KeySetId
{
  private final byte[] id;

  public KeySetId(byte[] id)
  {
    this.id = id;
  }

  @NonNull
  public final String toString()
  {
    return Base64.encodeToString(this.id, Base64.NO_WRAP);
  }
}
