/*
 * Builds a deep-link string from a launch intent and adds it, plus any shared-link uuid, to the
 * logger context. It also turns a user agent's signed-in profile into an SDK state with a derived
 * locale. createDeeplink reads the intent extras and takes a source from a "samurai" sender or,
 * failing that, from the URI's first source query parameter. appendSource then adds that source to
 * the link. buildSdkState is separate from that path and pairs the new profile with the previous
 * state's current profile.
 */
package com.netflix.nfgsdk.internal

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.netflix.android.api.netflixsdk.Locale
import com.netflix.android.api.netflixsdk.NetflixProfile
import com.netflix.android.api.netflixsdk.NetflixSdkState
import com.netflix.cl.Logger
import com.netflix.cl.model.context.DeepLinkInput
import com.netflix.cl.model.context.DeepLinkSharedContext
import com.netflix.mediaclient.service.NetflixPlatform
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.util.StringUtils
import com.netflix.nfgsdk.internal.session.GameSession

class DeepLinkSender internal constructor() {
    /**
     * Set only by the private constructor, which createDeeplink calls for a recognized sender; the
     * internal constructor leaves both fields null.
     */
    private var source: String? = null
    private var uuid: String? = null

    private constructor(source: String?, uuid: String?) : this() {
        this.source = source
        this.uuid = uuid
    }

    override fun toString(): String {
        return "DeepLinkSharedContext{uuid='$uuid', source='$source'}"
    }

    /**
     * Subclasses get the game context, platform, user agent and session when they are built; the
     * context parameter is not kept as a property.
     */
    abstract class UserStateHandler(context: Context,
                         protected val gameAppContext: GameAppContext,
                         protected val netflixPlatform: NetflixPlatform,
                         protected val userAgent: UserAgent,
                         protected val gameSession: GameSession) {

        /**
         * Callback that sends the SDK ready event.
         */
        interface SdkReadySender {
            /**
             * Sends the SDK ready event.
             *
             * @param logReason the reason to log.
             */
            fun sendSdkReadyEvent(logReason: String)
        }

        abstract fun handleUserState(sdkReadySender: SdkReadySender)
    }

    companion object {
        fun createDeeplink(intent: Intent?) {
            // With no intent, nothing is added to the logger context.
            if (intent == null) return
            val theSource = intent.getStringExtra("source")
            val theUuid = intent.getStringExtra("sharedUuid")
            var senderApp: DeepLinkSender? = null
            // A sender is recorded only for a "samurai" source, ignoring case, and only when
            // theUuid is not empty.
            if (!StringUtils.isEmpty(theUuid) && "samurai".equals(theSource, ignoreCase = true)) {
                senderApp = DeepLinkSender(theSource, theUuid)
            }

            val data = intent.data
            // The link starts as the text of the intent's data URI, or empty when there is none,
            // and the source is appended after it.
            val link = if (data != null) StringBuilder(data.toString()) else StringBuilder()
            // A recognized sender's source wins; otherwise only the first source query parameter
            // is used, and none is appended when the URI has none.
            if (senderApp != null && StringUtils.isNotEmpty(senderApp.source)) {
                appendSource(link, data, senderApp.source)
            } else {
                val sources = getSourceParameters(data)
                if (sources != null && sources.isNotEmpty()) {
                    appendSource(link, data, sources[0])
                }
            }

            val deepLink = link.toString()
            // When there is no data and no source, the link stays empty and no DeepLinkInput is
            // added, but a sender still adds its shared context below.
            if (StringUtils.isNotEmpty(deepLink)) {
                Logger.addContext(DeepLinkInput(deepLink, 1.0))
            }
            if (senderApp != null) {
                Logger.addContext(DeepLinkSharedContext(senderApp.uuid))
            }
        }

        private fun getSourceParameters(uri: Uri?): List<String>? {
            // A null URI yields null, which createDeeplink treats the same as having no source
            // parameters.
            if (uri == null) return null
            return try {
                uri.getQueryParameters("source")
            } catch (t: Throwable) {
                // getQueryParameters throws for opaque URIs
                null
            }
        }

        private fun appendSource(link: StringBuilder, uri: Uri?, source: String?) {
            if (StringUtils.isNotEmpty(source)) {
                // With a null URI the separator is skipped, so a sender source alone yields the
                // bare text source=samurai.
                if (uri != null) {
                    if (StringUtils.isEmpty(uri.query)) {
                        link.append("?")
                    } else {
                        link.append("&")
                    }
                }
                link.append("source=").append(source)
            }
        }

        /**
         * Pairs a profile built from the agent with the previous current profile; with no agent
         * profile, or one the user is not yet SignedIn with (no ids), the new profile is null.
         */
        fun buildSdkState(agent: UserAgent,
                          oldState: NetflixSdkState): NetflixSdkState {
            var currentProfile: NetflixProfile? = null
            val profile: UserProfile? = agent.currentProfile
            if (profile != null && agent.userState == UserAgent.UserState.SignedIn) {
                currentProfile = NetflixProfile()
                currentProfile.gamerProfileId = profile.getGamerProfileId()
                currentProfile.loggingId = profile.getLoggingId()
                // The access token is the one the sign-in left in the credentials of the profile.
                currentProfile.netflixAccessToken = agent.getUserCredentialRegistry(profile.getProfileGuid())?.userToken
                val language = agent.currentAppLanguage
                val locale = Locale()
                if (language != null) {
                    // The tag is split on hyphens and trailing empty pieces are dropped: "pt-BR"
                    // gives language pt and country BR, and "en" gives only a language. A tag with
                    // more than three pieces leaves the locale unset.
                    val pieces = language.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (pieces.size == 1) {
                        locale.language = pieces[0]
                    } else if (pieces.size == 2) {
                        locale.language = pieces[0]
                        locale.country = pieces[1]
                    } else if (pieces.size == 3) {
                        locale.language = pieces[0]
                        locale.country = pieces[1]
                        locale.variant = pieces[2]
                    }
                }
                // Chinese and Cantonese get a script suffix chosen by country: zh-TW becomes
                // language zh-Hant with country TW, while zh-CN, or zh with no country, becomes
                // zh-Hans.
                if (locale.language != null && (locale.language.equals("zh", ignoreCase = true)
                        || locale.language.equals("yue", ignoreCase = true))) {
                    val localeCountry: String? = locale.country?.uppercase()
                    // Regions that use Traditional script; all others get Simplified
                    locale.language = (locale.language + when (localeCountry) {
                        "HK", "MO", "TW", "US", "VN", "AU", "BN", "ID" -> "-Hant"
                        else -> "-Hans"
                    })
                }
                currentProfile.locale = locale
            }
            // The freshly built profile comes first and the old state's current profile second, so
            // the old current profile becomes the new previous one.
            return NetflixSdkState(currentProfile, oldState.currentProfile)
        }
    }
}
