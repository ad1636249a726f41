/*
 * Decides whether the device should be treated as a tablet and reports that as a device-type
 * string, along with a few fixed answers. isTabletMode combines an optional override, a system
 * feature check, the UI mode, a manufacturer and model match, and the display's shorter side. It
 * stores the outcome in static fields, so detection runs at most once per process. isTvMode,
 * hasNoDisplay and isLargeScreen supply its inputs, and setOverride feeds the override that it
 * reads first on every call.
 */
package com.netflix.mediaclient.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.VisibleForTesting;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public final class DeviceUtils {
    /**
     * Cached answer of isTabletMode: -1 means not yet computed, 1 means tablet and 0 means not;
     * once it holds 0 or 1, detection is skipped for the rest of the process.
     */
    private static int tabletMode = -1;
    /**
     * Cached outcome of the manufacturer and model check alone, using the same -1/0/1 encoding; a
     * 1 here forces tablet mode without looking at screen size.
     */
    private static int cachedMode = -1;
    /**
     * When non-null, isTabletMode answers from this value on every call and overwrites tabletMode
     * with it.
     */
    @VisibleForTesting
    private static DeviceType overrideDelivery = null;

    static {
        new AtomicLong(-1L);
    }

    public static boolean isTabletMode(Context context) {
        boolean result = true;
        // The override is read before the cache, so setOverride takes effect even after detection
        // has run; if the override is later cleared, tabletMode keeps the override's answer and
        // detection is not repeated.
        if (overrideDelivery != null) {
            tabletMode = overrideDelivery == DeviceType.TABLET ? 1 : 0;
            return tabletMode == 1;
        }
        if (tabletMode < 0) {
            // A missing PackageManager counts as lacking the feature, so the device goes on to the
            // TV and display checks.
            PackageManager packageManager = context.getPackageManager();
            // ARC, TV and display-less devices are treated as tablets
            if ((packageManager != null ? !packageManager.hasSystemFeature("org.chromium.arc") : true) && !isTvMode(context) && !hasNoDisplay(context)) {
                int modelIndex = -1;
                if (overrideDelivery != null) {
                    if (overrideDelivery != DeviceType.SMART_DISPLAY) {
                        result = false;
                    }
                    cachedMode = result ? 1 : 0;
                } else if (cachedMode < 0) {
                    // Only devices from the one matched manufacturer with one of four model
                    // strings can pass; for those, UI mode type 2 (desk) decides, and every other
                    // device gets 0 here.
                    if ("Amazon".equals(Build.MANUFACTURER)) {
                        String model = Build.MODEL;
                        boolean isKnownModel = false;
                        if (model != null) {
                            // The hashCode dispatch is confirmed with equals, so a different model
                            // whose hash collides still leaves modelIndex at -1.
                            switch (model.hashCode()) {
                                case 62162489:
                                    if (model.equals("AEOBP")) {
                                        modelIndex = 0;
                                        break;
                                    }
                                    break;
                                case 62162512:
                                    if (model.equals("AEOCH")) {
                                        modelIndex = 1;
                                        break;
                                    }
                                    break;
                                case 62162527:
                                    if (model.equals("AEOCW")) {
                                        modelIndex = 2;
                                        break;
                                    }
                                    break;
                                case 62163032:
                                    if (model.equals("AEOTA")) {
                                        modelIndex = 3;
                                        break;
                                    }
                                    break;
                            }
                            isKnownModel = modelIndex == 0 || modelIndex == 1 || modelIndex == 2 || modelIndex == 3;
                        }
                        if (isKnownModel) {
                            UiModeManager uiModeManager = (UiModeManager) context.getSystemService("uimode");
                            // Desk mode is read only when this runs; a later change of mode is not
                            // seen because the result is cached in cachedMode.
                            result = uiModeManager != null && uiModeManager.getCurrentModeType() == 2;
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                    cachedMode = result ? 1 : 0;
                }
                // A model match makes the device a tablet outright; otherwise the shorter-side
                // width test decides.
                if (cachedMode == 1) {
                    tabletMode = 1;
                } else {
                    tabletMode = isLargeScreen((WindowManager) context.getSystemService("window")) ? 1 : 0;
                }
            } else {
                // Reached when the system feature is present, the UI mode is television, or no
                // default display exists.
                tabletMode = 1;
            }
        }
        return tabletMode == 1;
    }

    // Large screen: the shorter side is at least 600dp
    private static boolean isLargeScreen(WindowManager windowManager) {
        Display defaultDisplay;
        boolean isLarge = false;
        // Without a WindowManager or a default display the answer is false.
        if (windowManager != null && (defaultDisplay = windowManager.getDefaultDisplay()) != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // getRealMetrics reports the full panel size including system bar areas, so the bars
            // do not shrink the measured width.
            defaultDisplay.getRealMetrics(displayMetrics);
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            float density = displayMetrics.density;
            // For example, 1080x1920 px at density 3.0 is 360x640 dp, so the shorter side of 360
            // is not large; 1600x2560 at density 2.0 is 800x1280, so it is large. Taking the
            // minimum makes orientation irrelevant.
            isLarge = ((float) 600) <= Math.min((float) (widthPixels / density), (float) (heightPixels / density));
        }
        return isLarge;
    }

    /**
     * Mode type 4 is Configuration.UI_MODE_TYPE_TELEVISION.
     */
    public static boolean isTvMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService("uimode");
        return uiModeManager.getCurrentModeType() == 4;
    }

    /**
     * Display id 0 is Display.DEFAULT_DISPLAY.
     */
    public static boolean hasNoDisplay(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService("display");
        return displayManager.getDisplay(0) == null;
    }

    /**
     * Only the TABLET or PHONE value is returned, even when the override names another DeviceType.
     */
    public static String getDeviceType(Context context) {
        return isTabletMode(context) ? DeviceType.TABLET.getValue() : DeviceType.PHONE.getValue();
    }

    /**
     * If fromValue yields null, the override is cleared, but tabletMode keeps its last value.
     */
    public static void setOverride(String value) {
        overrideDelivery = DeviceType.fromValue(value);
    }

    public static boolean isAmazonDevice() {
        // Lowercasing with Locale.US keeps the substring match independent of the device's default
        // locale.
        return Build.MANUFACTURER.toLowerCase(Locale.US).contains("amazon");
    }

    public static boolean isSenderbpush() {
        return true;
    }

    public static String getApiPath() {
        return "/android/7.64/api";
    }
}
