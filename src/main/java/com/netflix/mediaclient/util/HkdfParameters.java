/*
 * Carries HKDF inputs (input keying material, optional salt and info) for the Bouncy Castle
 * derivation API, and copies the arrays on the way in and out so stored bytes stay separate from
 * the caller's. The class also holds static device helpers. getMemoryTier queries ActivityManager
 * and stores the total memory and the tier in static fields. isHighMemoryDevice, isLowMemoryDevice
 * and getCachedMemoryTier read those fields, so until getMemoryTier runs they return false, false
 * and null.
 */
package com.netflix.mediaclient.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Random;

public final class HkdfParameters implements org.bouncycastle.crypto.DerivationParameters
{
  private byte[] ikm = null;
  private byte[] salt = null;
  private byte[] info = null;
  private boolean skipExtract = false;

  /**
   * With this constructor all three arrays stay null, and each getter then returns null.
   */
  public HkdfParameters()
  {
  }

  /**
   * IKM must be non-null. An empty or null salt is stored as null, while a null info becomes an
   * empty array, so getInfo returns an empty array rather than null for this constructor.
   */
  public HkdfParameters(byte[] ikm, byte[] salt, byte[] info)
  {
    if (ikm == null)
      throw new IllegalArgumentException("IKM (input keying material) should not be null");
    byte[] ikmCopy = new byte[ikm.length];
    System.arraycopy(ikm, 0, ikmCopy, 0, ikm.length);
    this.ikm = ikmCopy;
    this.skipExtract = false;
    byte[] saltCopy;
    if ((salt == null) || (salt.length == 0))
    {
      saltCopy = null;
    }
    else
    {
      saltCopy = new byte[salt.length];
      System.arraycopy(salt, 0, saltCopy, 0, salt.length);
    }
    this.salt = saltCopy;
    byte[] infoCopy;
    if (info == null)
    {
      infoCopy = new byte[0];
    }
    else
    {
      infoCopy = new byte[info.length];
      System.arraycopy(info, 0, infoCopy, 0, info.length);
    }
    this.info = infoCopy;
  }

  public static boolean isHighMemoryDevice()
  {
    // Needs both a non-low tier and at least 1572864000 bytes of total memory, a higher bar than
    // the 1048576000 used to pick the tier.
    return !"low".equals(memoryTier) && totalMemory >= 1572864000L;
  }

  public static boolean isLowMemoryDevice()
  {
    return "low".equals(memoryTier);
  }

  private static long totalMemory = 0L;

  public static long randomId(com.netflix.msl.g.MslContext context)
  {
    Random random = context.getRandom();
    while (true)
    {
      // The mask keeps the low 53 bits, so the value lies between 0 and 2^53 - 1, inside the range
      // checked next.
      long l = 0x1FFFFFFFFFFFFFL & random.nextLong();
      if ((l >= 0L) && (l <= 9007199254740992L))
        return l;
    }
  }

  private static String sdkVersion = null;

  @Nullable
  public static DisplayMetrics getDisplayMetrics(@NonNull Context context)
  {
    WindowManager windowManager = (WindowManager)context.getSystemService("window");
    if (windowManager == null)
      return null;
    Display display = windowManager.getDefaultDisplay();
    if (display == null)
      return null;
    DisplayMetrics metrics = new DisplayMetrics();
    // getRealMetrics reports the full display size, without subtracting system decorations.
    display.getRealMetrics(metrics);
    return metrics;
  }

  public static String getSdkVersion()
  {
    // The SDK level is converted to a string once and then reused.
    if (sdkVersion == null)
      sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
    return sdkVersion;
  }

  public static synchronized String getCachedMemoryTier()
  {
    synchronized (HkdfParameters.class)
    {
      String tier = memoryTier;
      return tier;
    }
  }

  public static String getSystemProperty(String key, String defaultValue)
  {
    try
    {
      // android.os.SystemProperties is reached by reflection. Any failure, such as the class or
      // method being absent, falls through to the default.
      String value = (String)Class.forName("android.os.SystemProperties").getMethod("get", new Class[] { String.class, String.class }).invoke(null, new Object[] { key, defaultValue });
      return value;
    }
    catch (Exception e)
    {
      // fall back to the default when the property can't be read
    }
    return defaultValue;
  }

  public static boolean constantTimeEquals(byte[] first, byte[] second)
  {
    // Null arrays throw NullPointerException here. Arrays of different lengths return early.
    if (first.length != second.length)
      return false;
    int i = 0;
    for (int j = 0; j < first.length; j++)
      i |= first[j] ^ second[j];
    return i == 0;
  }

  public static int getSdkInt()
  {
    return Build.VERSION.SDK_INT;
  }

  private static String memoryTier = null;

  public static String getMemoryTier(Context context)
  {
    ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    activityManager.getMemoryInfo(memoryInfo);
    totalMemory = memoryInfo.totalMem;
    String tier;
    // "high" requires more than 1048576000 bytes of total memory and that the system does not flag
    // the device as low-RAM. Otherwise the tier is "low".
    if ((totalMemory > 1048576000L) && !((ActivityManager)context.getSystemService("activity")).isLowRamDevice())
      tier = "high";
    else
      tier = "low";
    memoryTier = tier;
    return tier;
  }

  public static ResolveInfo resolveActivity(Context context, Intent intent)
  {
    if (context == null)
      throw new IllegalArgumentException("Context cannot be null!");
    if (intent == null)
      throw new IllegalArgumentException("Intent cannot be null!");
    try
    {
      // Flags 0 resolves with no filtering options. Any Throwable, not only exceptions, becomes
      // null.
      ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
      return resolveInfo;
    }
    catch (Throwable e)
    {
      // treat any failure as "no matching activity"
    }
    return null;
  }

  public final byte[] getInfo()
  {
    if (this.info == null)
      return null;
    byte[] copy = new byte[this.info.length];
    System.arraycopy(this.info, 0, copy, 0, this.info.length);
    return copy;
  }

  public final byte[] getSalt()
  {
    if (this.salt == null)
      return null;
    byte[] copy = new byte[this.salt.length];
    System.arraycopy(this.salt, 0, copy, 0, this.salt.length);
    return copy;
  }

  public final byte[] getIkm()
  {
    if (this.ikm == null)
      return null;
    byte[] copy = new byte[this.ikm.length];
    System.arraycopy(this.ikm, 0, copy, 0, this.ikm.length);
    return copy;
  }
}
