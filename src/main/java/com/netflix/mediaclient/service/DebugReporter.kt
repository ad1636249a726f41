/*
 * Sends one-off debug events through Logger: an SDK init report that combines device, install and
 * status data with values stored earlier by the setters, and a logout report that carries its
 * reason. The setters only write process-wide fields, so they must run before reportInit for those
 * keys to appear. Each report flushes the logger.
 */
package com.netflix.mediaclient.service

import android.content.Context
import android.os.Build
import com.netflix.cl.Logger
import com.netflix.cl.model.event.discrete.DebugEvent
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.util.InstallTimes
import com.netflix.mediaclient.util.JsonHelper
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import org.json.JSONObject

object DebugReporter {
    /**
     * While any of these is null, reportInit leaves its key out of the event instead of writing
     * null.
     */
    private var deviceIdStore: NgpStoreApi.NgpDeviceIdStoreBlob? = null
    private var devMod: String? = null
    private var userState: String? = null

    @JvmStatic
    fun reportInit(context: Context, status: Status) {
        // Any Exception from building or logging the event is caught and dropped, so a reporting
        // failure does not reach the caller.
        try {
            val json = JSONObject()
            json.put("type", DebugEventType.SdkInit.type)
            if (deviceIdStore != null) {
                // Gson turns the blob into a JSON string, so it lands as a string value, not a
                // nested object.
                json.put("deviceIdStore", JsonHelper.getGson().toJson(deviceIdStore))
            }
            json.put("ngpUserVer", "ngp-8.4.0.c99560cc")
            if (devMod != null) {
                json.put("devmod", devMod)
            }
            json.put("packageName", context.getPackageName())
            json.put("fingerPrint", Build.FINGERPRINT)
            json.put("android_api_level", Build.VERSION.SDK_INT)
            json.put("firstInstallTime", InstallTimes.firstInstallTime(context))
            json.put("upgradeTime", InstallTimes.upgradeTime(context))
            json.put("statusCode", status.getStatusCode().getValue())
            if (userState != null) {
                json.put("userState", userState)
            }
            Logger.logEvent(DebugEvent(json))
            Logger.flush()
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun setDeviceIdStore(blob: NgpStoreApi.NgpDeviceIdStoreBlob?) {
        deviceIdStore = blob
    }

    @JvmStatic
    fun reportLogout(reason: String) {
        try {
            val json = JSONObject()
            json.put("type", DebugEventType.Logout.type)
            json.put("reason", reason)
            Logger.logEvent(DebugEvent(json))
            Logger.flush()
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun setDevMod(value: String?) {
        devMod = value
    }

    @JvmStatic
    fun setUserState(value: String?) {
        userState = value
    }
}
