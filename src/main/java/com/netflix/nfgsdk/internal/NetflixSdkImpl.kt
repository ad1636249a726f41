/*
 * Entry point a game uses to reach the SDK. The constructor sets up crash reporting, context
 * holders and platform services, then creates the platform object and an event manager.
 * checkUserAuth registers an init callback and starts the platform. When a user agent is ready,
 * the callback stores it and its game session, attaches a status listener, and lets an online or
 * offline handler decide whether to signal readiness. Readiness and later profile or logout
 * changes rebuild the SDK state and push it to the game's event handler, so userAgent must be set
 * before those paths run.
 */
package com.netflix.nfgsdk.internal

import android.app.Activity
import androidx.annotation.NonNull
import com.netflix.android.api.common.CrashReporterConfig
import com.netflix.android.api.events.NetflixSdkEventHandler
import com.netflix.android.api.netflixsdk.Locale
import com.netflix.android.api.netflixsdk.NetflixSdk
import com.netflix.android.api.netflixsdk.NetflixSdkState
import com.netflix.cl.Logger
import com.netflix.cl.model.context.game.GameTextLocale
import com.netflix.cl.model.event.discrete.ExceptionOccurred
import com.netflix.cl.util.ExtCLUtils
import com.netflix.mediaclient.platform.TaggedLogger
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.NetflixPlatform
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.PlatformInitCallback
import com.netflix.mediaclient.service.b.CrashReporter
import com.netflix.mediaclient.service.crashreporter.CrashReporterProvider
import com.netflix.mediaclient.service.diagnostics.crash.CrashReporter as UncaughtCrashReporter
import com.netflix.mediaclient.service.platform.PlatformServices
import com.netflix.mediaclient.service.platform.android.AndroidPlatformServices
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.util.CryptoSession
import com.netflix.mediaclient.util.SdkReadyNotifier
import com.netflix.nfgsdk.internal.session.GameSession
import org.json.JSONException

public class NetflixSdkImpl public constructor(context: GameAppContext) : NetflixSdk {
    private var gameAppContext: GameAppContext
    private var netflixPlatform: NetflixPlatform
    private var sdkState: NetflixSdkState
    /**
     * Forwards state changes to whatever delegate setEventHandler installed; a delegate set later
     * receives only later changes.
     */
    private var eventHandlerHolder: EventManager
    /**
     * Holds the callback last registered with the platform; each checkUserAuth call replaces it.
     */
    private var platformInitCallback: PlatformInitCallback? = null

    // The initial sdk state is only computed for the first available user agent
    private var firstUserAgentPending = true
    /**
     * Stays null until the platform reports a user agent; onActivityReady asserts it is non-null.
     */
    private var gameSession: GameSession? = null
    private var userAgent: UserAgent? = null

    /**
     * Skips activities that TaggedLogger reports as done, then chooses a handler by connectivity;
     * a handler reports readiness through the SdkReadySender, which routes into onSdkReady.
     */
    private fun onActivityReady(activity: Activity) {
        if (TaggedLogger.isActivityDone(activity)) {
            return
        }
        // Online and offline starts handle the user state differently
        var handler: DeepLinkSender.UserStateHandler? = null
        if (CryptoSession.isConnected(gameAppContext.context)) {
            handler = OnlineUserStateHandler(gameAppContext.context, gameAppContext, netflixPlatform, userAgent!!, gameSession!!)
        }else {
            handler = OfflineUserStateHandler(gameAppContext.context, gameAppContext, netflixPlatform, userAgent!!, gameSession!!)
        }
        handler.handleUserState(object : DeepLinkSender.UserStateHandler.SdkReadySender {
            override fun sendSdkReadyEvent(reason: String) {
                onSdkReady(reason)
            }
        })
    }

    /**
     * The initial state is built from the previous sdkState only the first time; the listener set
     * afterwards routes profile and logout events back into onSdkStateChanged.
     */
    private fun onUserAgentAvailable(userAgent: UserAgent) {
        this.userAgent = userAgent
        gameSession = netflixPlatform.serviceRegistry.getAgentByClass(GameSession::class.java)
        if (firstUserAgentPending) {
            firstUserAgentPending = false
            sdkState = DeepLinkSender.buildSdkState(userAgent, sdkState)
        }

        userAgent.setListener(UserStatusListenerImpl(this))
    }

    /**
     * requireNotNull throws IllegalArgumentException if no user agent has been stored yet;
     * otherwise the rebuilt state replaces sdkState and is sent to the event handler.
     */
    internal fun onSdkStateChanged() {
        val userAgent = requireNotNull(userAgent) { "You should never call this before userAgent init" }
        sdkState = DeepLinkSender.buildSdkState(userAgent, sdkState)

        // send state changes
        eventHandlerHolder.onUserStateChange(sdkState)
    }

    /**
     * Readiness is broadcast first, then the fresh state is built and delivered.
     */
    private fun onSdkReady(reason: String) {
        SdkReadyNotifier.notifySdkReady()
        onSdkStateChanged()
    }

    /**
     * Crash reporting and platform services are installed before the platform is created; sdkState
     * stays an empty NetflixSdkState(null, null) until a user agent arrives.
     */
    init {
        gameAppContext = context
        CrashReporterProvider.getInstance().initialize(context.context)
        CrashReporter.initializeUncaughtExceptionHandler(UncaughtCrashReporter(context.context))
        SdkContextHolder.initialize(context.context)
        PlatformServices.install(AndroidPlatformServices(context.context))
        netflixPlatform = NetflixPlatformProvider.createNetflixPlatform(context)
        eventHandlerHolder = EventManager(netflixPlatform)
        sdkState = NetflixSdkState(null, null)
    }

    public fun setEventHandler(handler: NetflixSdkEventHandler?) {
        eventHandlerHolder.setDelegate(handler)
    }

    override fun checkUserAuth(activity: Activity) {
            NetflixActivityStateManager.onCheckUserAuth(activity)
            netflixPlatform.serviceRegistry.activityStateProvider.notifyActivityStarted(activity)
            val callback = object: PlatformInitCallback(){
                override fun onUserAgentReady(userAgent: UserAgent?) {
                    // The user agent and game session must be stored before onActivityReady,
                    // because both handlers are built from them with non-null assertions.
                    onUserAgentAvailable(userAgent!!)
                    onActivityReady(activity)
                    DeepLinkSender.createDeeplink(activity.intent)
                }
                override fun onInitFailed(status: Status?) {
                    gameAppContext.sdkUi.onSdkInitFailed(status!!)
                }
            }
            platformInitCallback = callback
            netflixPlatform.setInitCallback(callback)
            netflixPlatform.start()
    }

    /**
     * Returns current configuration for the CrashReporter.
     *
     * @return current [CrashReporterConfig] instance
     */
    override fun getCrashReporterConfig(): CrashReporterConfig? {
        return CrashReporterProvider.getInstance().getConfig(gameAppContext.context)
    }

    @NonNull
    override fun getSdkVersion(): String {
        return "ngp-8.4.0.c99560cc"
    }

    override fun hideNetflixMenu(activity: Activity) {
        NetflixActivityStateManager.onCheckUserAuth(activity)
        gameAppContext.sdkUi.hideNetflixMenu()
    }

    override fun leaveBreadcrumb(@NonNull breadcrumb: String) {
        CrashReporterProvider.getInstance().leaveBreadcrumb(breadcrumb)
    }

    override fun logHandledException(@NonNull throwable: Throwable) {
        CrashReporterProvider.getInstance().logHandledException(throwable)
        try {
            // The throwable is also sent as an event; a JSONException from serialising it is
            // swallowed, so only that event is lost while the crash reporter has already recorded
            // the exception.
            val exceptionError: ExceptionOccurred = ExceptionOccurred(ExtCLUtils.toError("handledException", throwable).toJSONObject().toString())
            Logger.logEvent(exceptionError)
        } catch (e: JSONException) {
        }
    }

    /**
     * Builds the locale tag by joining the non-null parts with underscores, adding a separator
     * only after an earlier part: "en", "US", null gives "en_US"; null, "US", "x" gives "US_x". A
     * null locale records an empty value.
     */
    override fun setLocale(locale: Locale?) {
        val value: String
        value = if (locale == null) {
            ""
        } else {
            val localeBuilder = StringBuilder()
            var appendUnderline = false
            val language = locale.language
            if (language != null) {
                localeBuilder.append(language)
                appendUnderline = true
            }
            val country = locale.country
            if (country != null) {
                if (appendUnderline) {
                    localeBuilder.append("_")
                }
                localeBuilder.append(country)
                appendUnderline = true
            }
            val variant = locale.variant
            if (variant != null) {
                if (appendUnderline) {
                    localeBuilder.append("_")
                }
                localeBuilder.append(variant)
            }
            localeBuilder.toString()
        }
        Logger.addContext(GameTextLocale(value))
    }

    override fun showNetflixMenu(activity: Activity, gravity: Int) {
        NetflixActivityStateManager.onCheckUserAuth(activity)
        // userAgent is passed as is, so a menu created before checkUserAuth completes receives
        // null.
        gameAppContext.sdkUi.createMenuView(userAgent, activity, gravity)
    }
}
