/*
 * Keeps the current NGP config in memory and in preferences under the key ngpConfig. It restores
 * the config on construction and replaces it through setConfig. Each time a config is installed,
 * it rebuilds a map of logging session specs keyed by session name and pushes the config's forced
 * device category to DeviceUtils. Flag getters read the in-memory config, and revoked packages
 * fall back to an empty list.
 */
package com.netflix.mediaclient.service.configuration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.service.webclient.model.leafs.ConsolidatedLoggingSessionSpecification;
import com.netflix.mediaclient.service.webclient.model.leafs.NgpConfigData;
import com.netflix.mediaclient.util.DeviceUtils;
import com.netflix.mediaclient.util.JsonHelper;
import com.netflix.mediaclient.util.PreferenceUtils;
import com.netflix.mediaclient.util.StringUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NgpConfigManager {
    /**
     * Replaced as a whole in the constructor and in setConfig, and never mutated afterward.
     */
    private Map<String, ConsolidatedLoggingSessionSpecification> consolidatedSessions = new HashMap();
    private Context context;
    private NgpConfigData ngpConfig;

    public NgpConfigManager(Context context) {
        this.context = context;
        // A missing preference is passed to fromJson as null. Whenever fromJson yields null, the
        // manager starts with no config and an empty session map.
        NgpConfigData savedConfig = NgpConfigData.fromJson(PreferenceUtils.getString(context, "ngpConfig", null));
        this.ngpConfig = savedConfig;
        if (savedConfig == null) {
            this.consolidatedSessions = new HashMap();
        } else {
            this.consolidatedSessions = buildSessionMap(savedConfig.consolidatedLoggingSpecification);
        }
        // Passes null when nothing was restored, clearing any override.
        DeviceUtils.setOverride(this.ngpConfig != null ? this.ngpConfig.forcedDeviceCategory : null);
    }

    /**
     * Skips null entries and entries with no session name, and a null list gives an empty map.
     * With duplicate names the later entry wins: specs for a, b, a leave the second a in the map.
     */
    private static Map<String, ConsolidatedLoggingSessionSpecification> buildSessionMap(List<ConsolidatedLoggingSessionSpecification> list) {
        HashMap hashMap = new HashMap();
        if (list != null) {
            for (ConsolidatedLoggingSessionSpecification consolidatedLoggingSessionSpecification : list) {
                if (consolidatedLoggingSessionSpecification != null && consolidatedLoggingSessionSpecification.session != null) {
                    hashMap.put(consolidatedLoggingSessionSpecification.session, consolidatedLoggingSessionSpecification);
                }
            }
        }
        return hashMap;
    }

    public final ConsolidatedLoggingSessionSpecification getConsolidatedSession(String session) {
        // An empty name returns null before the map is consulted.
        if (StringUtils.isEmpty(session)) {
            return null;
        }
        return this.consolidatedSessions.get(session);
    }

    public final boolean isDeviceIdDisabled() {
        // Without a loaded or set config this and the two checks below return false, as
        // isWidevineL1Enabled does.
        return this.ngpConfig != null && this.ngpConfig.disableDeviceId;
    }

    public final boolean isSharedLogoutDisabled() {
        return this.ngpConfig != null && this.ngpConfig.disableSharedLogout;
    }

    public final boolean isSsoDisabled() {
        return this.ngpConfig != null && this.ngpConfig.disableSso;
    }

    public final boolean isWidevineL1Enabled() {
        NgpConfigData ngpConfigData = this.ngpConfig;
        if (ngpConfigData != null) {
            return ngpConfigData.isWidevineL1Enabled;
        }
        return false;
    }

    public final void setConfig(NgpConfigData ngpConfigData) {
        // A null config is ignored, so the previous config, sessions and override stay in place.
        if (ngpConfigData == null) {
            return;
        }
        // Persisted before the in-memory fields change, so the next construction restores this
        // same config.
        String json = JsonHelper.getGson().toJson(ngpConfigData);
        PreferenceUtils.putString(this.context, "ngpConfig", json);
        this.ngpConfig = ngpConfigData;
        this.consolidatedSessions = buildSessionMap(ngpConfigData.consolidatedLoggingSpecification);
        // Here the config is non-null, so the override becomes the new config's category, which
        // may itself be null.
        DeviceUtils.setOverride(this.ngpConfig != null ? this.ngpConfig.forcedDeviceCategory : null);
    }

    /** @return the current config, or null before one was stored. */
    public final NgpConfigData getConfig() {
        return this.ngpConfig;
    }

    @NonNull
    public final Collection<String> getRevokedPackages() {
        NgpConfigData ngpConfigData = this.ngpConfig;
        List<String> list = ngpConfigData != null ? ngpConfigData.revokedPkgList : null;
        // Falls back to an empty list when there is no config or it has no revoked list. Otherwise
        // it returns the config's own list.
        return list == null ? Collections.EMPTY_LIST : list;
    }
}
