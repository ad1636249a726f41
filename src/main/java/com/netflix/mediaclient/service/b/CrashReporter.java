/*
 * Sends the crash report saved by an earlier run, logs handled exceptions, installs a chaining
 * uncaught-exception handler, fills request headers, and decides per event type whether an event
 * is logged. The static methods work only through the shared Logger and stored preferences.
 * shouldReport instead relies on the ConfigurationAgent and on two per-instance maps, which keep a
 * session-wide disable decision and a Random for each event type. Those maps live as long as the
 * instance, so a decision stored once holds for every later call on it.
 */
package com.netflix.mediaclient.service.b;

import android.content.Context;

import androidx.annotation.NonNull;

import com.netflix.cl.Logger;
import com.netflix.cl.model.event.discrete.ExceptionOccurred;
import com.netflix.cl.model.event.discrete.LastAppCrashed;
import com.netflix.cl.util.ExtCLUtils;
import com.netflix.mediaclient.service.configuration.ConfigurationAgent;
import com.netflix.mediaclient.service.configuration.a.ErrorPayload;
import com.netflix.mediaclient.service.diagnostics.crash.CrashHandler;
import com.netflix.mediaclient.service.webclient.model.leafs.ConsolidatedLoggingSessionSpecification;
import com.netflix.mediaclient.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;

/**
 * Reports app crashes and handled exceptions and decides which events get logged.
 */
public final class CrashReporter {
    @NonNull
    private ConfigurationAgent configurationAgent;
    
    /**
     * Maps an event type to its cached session decision, where true means enabled; an entry is
     * stored only when the disable chance lies strictly between 0 and 100.
     */
    private Map<String, Boolean> disableDecisions;
    /**
     * Holds one Random per event type, created on first need and reused for every per-event
     * suppression draw.
     */
    private Map<String, Random> suppressRandoms;

    /**
     * Leaves the agent and both maps null; shouldReport then returns true before it touches the
     * maps.
     */
    public CrashReporter() {
    }

    CrashReporter(ConfigurationAgent configurationAgent) {
        this.suppressRandoms = new HashMap<>();
        this.disableDecisions = new HashMap<>();
        if (configurationAgent == null) {
            throw new IllegalStateException("Config can not be null!");
        }
        this.configurationAgent = configurationAgent;
    }

    public static void sendCrashReport(@NonNull Context context) {
        // Reading the report also deletes it, so a crash is sent at most once even if logging
        // below fails.
        ErrorPayload crashReport = getCrashReport(context);
        if (crashReport != null && crashReport.getError() != null) {
            try {
                // A report that cannot be turned into JSON is dropped without logging.
                Logger.INSTANCE.logEvent(new LastAppCrashed(crashReport.getError().toJSONObject().toString()));
            } catch (JSONException unused) { }
        }
    }

    public static void initializeUncaughtExceptionHandler(CrashHandler reporter) {
        // The previous handler is captured before it is replaced, so the reporter receives it to
        // chain to; reading it afterwards would return the new lambda itself.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(((thread, throwable) -> reporter.uncaughtException(thread, throwable, defaultUncaughtExceptionHandler)));
    }

    public static void reportHandledException(@NonNull String message) {
        // A fresh Throwable carries the caller's stack trace into the error payload along with the
        // message.
        Throwable exception = new Throwable(message);
        try {
            String errorJson = ExtCLUtils.toError("handledException", exception).toJSONObject().toString();
            Logger.INSTANCE.logEvent(new ExceptionOccurred(errorJson));
        } catch (JSONException unused) { }
    }

    // Reads the stored crash report and removes it, so it is sent only once.
    private static ErrorPayload getCrashReport(@NonNull Context context) throws IllegalArgumentException {
        ErrorPayload errorObj = null;
        try {
            String value = PreferenceUtils.getString(context, "NF_CrashReport", null);
            if (value != null) errorObj = new ErrorPayload(value);
        } catch (Throwable ignore) { }

        // Removal runs even when parsing failed, so a malformed stored report is thrown away
        // rather than read again on every start.
        PreferenceUtils.remove(context, "NF_CrashReport");
        return errorObj;
    }

    public static void addHeaders(Context context, Map<String, String> map) {
        map.put("X-Netflix.appVer", "8.4.0");
        map.put("X-Netflix.androidApi", com.netflix.mediaclient.util.HkdfParameters.getSdkVersion());
        map.put("X-Netflix.deviceFormFactor", com.netflix.mediaclient.util.DeviceUtils.isTabletMode(context) ? "TABLET" : "PHONE");
        map.put("X-Netflix.ngpSdkVer", "8.4.0.c99560cc");
        map.put("X-Netflix.deviceMemoryLevel", com.netflix.mediaclient.util.HkdfParameters.getCachedMemoryTier());
    }

    /**
     * Makes a decision for a event whether it should be suppressed.
     * It is suppressed according to 2 percentages provided in the eventConfig object.
     * First one gives the chance in percent that the event is disabled for the whole user session.
     * Next one says how many percents of events triggered in enabled user sessions will be suppressed.
     * Returns true if should be logged false if suppressed
     */
    public final boolean shouldReport(String eventType) {
        if (this.configurationAgent == null) {
            return true;
        }
        boolean enabled;
        // A cached entry skips the config lookup, so the session decision stays fixed for this
        // instance.
        Boolean cachedDecision = this.disableDecisions.get(eventType);
        if (cachedDecision != null) {
            enabled = cachedDecision;
        } else {
            ConsolidatedLoggingSessionSpecification specification = this.configurationAgent.getLoggingSession(eventType);
            if (specification == null || specification.disableChancePercentagePerUserSession <= 0) {
                enabled = true;
            } else if (specification.disableChancePercentagePerUserSession >= 100) {
                enabled = false;
            } else {
                // Example: with a disable chance of 30, draws 0-29 disable the event and 30-99
                // enable it, so about 70% of sessions log this event type.
                enabled = new Random().nextInt(100) >= specification.disableChancePercentagePerUserSession;
                this.disableDecisions.put(eventType, enabled);
            }
        }
        if (enabled) {
            // The specification is looked up again, so per-event suppression follows the current
            // configuration even when the session decision came from the cache.
            ConsolidatedLoggingSessionSpecification eventSpecification = this.configurationAgent.getLoggingSession(eventType);
            boolean suppressed;
            if (eventSpecification == null || eventSpecification.suppressPercentagePerEvent <= 0) {
                suppressed = false;
            } else if (eventSpecification.suppressPercentagePerEvent >= 100) {
                suppressed = true;
            } else {
                Random random = this.suppressRandoms.get(eventType);
                if (random == null) {
                    random = new Random();
                    this.suppressRandoms.put(eventType, random);
                }
                // Example: with suppressPercentagePerEvent at 25, draws 0-24 suppress the event,
                // so about a quarter of calls return false in an enabled session.
                suppressed = random.nextInt(100) < eventSpecification.suppressPercentagePerEvent;
            }
            return !suppressed;
        }
        return false;
    }
}
