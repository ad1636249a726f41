/*
 * Gives classes a logging tag and lambda-based log methods, plus a companion of static helpers
 * callable from Java through @JvmStatic. The instance log methods take a block so message text is
 * only built if a subclass override runs it, and the base bodies never do. The companion turns
 * Volley errors into StatusCode values, unwraps a Context to find its Activity, picks a MediaDrm
 * wrapper by API level, lazily creates one shared UserStore, adds a routing header and hides the
 * soft keyboard. The only mutable shared state is userStore, and its accessor is guarded by the
 * companion's monitor through @Synchronized.
 */
package com.netflix.mediaclient.platform

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.media.UnsupportedSchemeException
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.android.volley.NoConnectionError
import com.android.volley.ServerError
import com.android.volley.VolleyError
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.android.app.StatusCodeHolder
import com.netflix.mediaclient.platform.drm.CryptoProvider
import com.netflix.mediaclient.service.user.store.UserStore
import com.netflix.mediaclient.service.webclient.volley.ParseException
import com.netflix.mediaclient.service.webclient.volley.ParsingException
import com.netflix.mediaclient.service.webclient.volley.StatusCodeError
import com.netflix.mediaclient.util.EndpointOverrides
import com.netflix.msl.MslCryptoException
import com.netflix.msl.MslEntityAuthException
import java.io.PrintWriter
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.UUID

/**
 * Base class adds the simplest conveniences for a class that logs.
 */
open class TaggedLogger {
    /**
     * The logging tag for the class and its subclasses.
     */
    lateinit var logTag: String
        private set

    /**
     * This constructor leaves logTag unset, and since the setter is private, reading it on such an
     * instance throws UninitializedPropertyAccessException.
     */
    constructor()

    constructor(logTag: String) {
        this.logTag = logTag
    }

    /**
     * Each x variant takes a consumer of Any rather than a String supplier; overrides decide
     * whether and how a block is invoked.
     */
    open fun logV(block: () -> String) {
    }

    open fun logVx(block: (Any) -> Unit) {
    }

    open fun logD(block: () -> String) {
    }

    open fun logDx(block: (Any) -> Unit) {
    }

    open fun logI(block: () -> String) {
    }

    open fun logIx(block: (Any) -> Unit) {
    }

    open fun logW(block: () -> String) {
    }

    open fun logWx(block: (Any) -> Unit) {
    }

    open fun logE(block: () -> String) {
    }

    open fun logEx(block: (Any) -> Unit) {
    }
    open fun logVDump(block: () -> String) {
    }

    companion object {
        /**
         * Each companion log helper returns 0 whatever its arguments are.
         */
        @JvmStatic
        fun verbose(tag: String?, msg: String?, vararg throwables: Any?): Int {
            return 0
        }

        @JvmStatic
        fun info(tag: String?, msg: String?) = 0
        @JvmStatic
        fun infoWithArgs(tag: String?, pattern: String?, vararg msg: Any?) = 0
        @JvmStatic
        fun warn(tag: String?, msg: String?) = 0
        @JvmStatic
        fun warnThrowable(tag: String?, msg: String?, throwable: Throwable?) = 0
        @JvmStatic
        fun warnWithArgs(tag: String?, pattern: String?, vararg msg: Any?) = 0
        @JvmStatic
        fun debug(tag: String?, msg: String?) = 0
        @JvmStatic
        fun debugWithArgs(tag: String?, pattern: String?, vararg msg: Any?) = 0
        @JvmStatic
        fun error(tag: String?, throwable: Throwable?, pattern: String?, vararg msg: Any?) = 0
        @JvmStatic
        fun trace(tag: String?, msg: String?) = 0
        @JvmStatic
        fun traceWithArgs(tag: String?, pattern: String?, vararg msg: Any?) = 0

        /**
         * Uses form encoding, so a space becomes "+" and "é" becomes "%C3%A9"; the catch branch
         * falls back to the platform-default-charset overload.
         */
        @JvmStatic
        fun urlEncode(toEncode: String): String = try {
            URLEncoder.encode(toEncode, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            // should never happen
            URLEncoder.encode(toEncode)
        }

        /**
         * Determine if a given Context object is "dead", i.e. it is or wraps an Activity
         * and that Activity has finished or been destroyed.
         * @param contextParam the context to check, possibly wrapping an Activity
         * @return true if the given Context is null, does not wrap an Activity, or its
         * Activity is finishing or destroyed. Otherwise, false.
         */
        @JvmStatic
        fun isActivityDone(contextParam: Context?): Boolean {
            var context: Context? = contextParam
            if (context == null) return true

            var activity: Activity? = null
            // An Activity context skips the loop, which follows baseContext links one wrapper at a
            // time.
            if (context is Activity) {
                activity = context
            } else {
                // Unwrap ContextWrappers until an Activity is found
                while (true) {
                    if (Activity::class.java.isInstance(context)) {
                        activity = Activity::class.java.cast(context)
                        break
                    }
                    if (context is ContextWrapper) {
                        val baseContext = context.baseContext
                        // The identity check stops the loop on a wrapper whose base is itself,
                        // which would otherwise spin forever.
                        if (baseContext !== context) {
                            context = baseContext
                            continue
                        }
                    }
                    // Reached for a context that is neither an Activity nor a wrapper; starting
                    // from an Application, its base context ends the walk, activity stays null,
                    // and the method returns true.
                    break
                }
            }

            if (activity == null) {
                return true
            }

            return activity.isFinishing || activity.isDestroyed
        }

        @JvmStatic
        fun statusCodeFor(err: VolleyError): StatusCode? {
            // Only the cause is checked, so an error without a cause, or with a cause of another
            // type such as an SSL exception, yields null.
            val cause = err.cause ?: return null

            return if (cause is UnknownHostException) {
                StatusCode.NET_UNKNOWN_HOST_EXCEPTION
            } else if (cause is ConnectException) {
                StatusCode.NET_CONNECTION_EXCEPTION
            } else if (cause is SocketTimeoutException) {
                StatusCode.NET_SOCKET_TIMEOUT_EXCEPTION
            } else {
                null
            }
        }

        @JvmStatic
        fun toStatusResult(error: VolleyError, defaultStatusCode: StatusCode?): StatusCodeHolder {
            val message = error.message
            // The first matching branch wins; if it yields null, as statusCodeFor does for an
            // error with no cause, defaultStatusCode is used, and that may be null too. A plain
            // VolleyError caused by SocketTimeoutException maps to NET_SOCKET_TIMEOUT_EXCEPTION.
            val statusCode = when (error) {
                is ParsingException -> ParsingException.toStatusCode(message)
                is ParseException -> StatusCode.RESPONSE_PARSE_ERROR
                is ServerError -> StatusCode.SERVER_ERROR
                is NoConnectionError -> StatusCode.NO_CONNECTIVITY
                is StatusCodeError -> error.statusCode
                else -> statusCodeFor(error)
            } ?: defaultStatusCode

            // The holder is built only from the resolved status code.
            val result = StatusCodeHolder(statusCode)
            val throwable = error.cause
            if (throwable != null) {
                val sw = StringWriter()
                throwable.printStackTrace(PrintWriter(sw))
                sw.toString()
            } else {
                error.message  // just the message
            }
            error.cause
            return result
        }

        /**
         * Synchronized on the companion, so concurrent callers create DRM providers one at a time;
         * the work is done by createMediaDrm.
         */
        @JvmStatic
        @Synchronized
        @Throws(UnsupportedSchemeException::class)
        fun mediaDrmFor(skdUuid: UUID): CryptoProvider {
            return createMediaDrm(skdUuid)
        }

        @JvmStatic
        @Throws(MslEntityAuthException::class, MslCryptoException::class)
        fun createMslContext(entity: com.netflix.msl.a.MslEntity): com.netflix.msl.g.MslContext {
            return com.netflix.msl.g.MslContext(entity)
        }

        /**
         * Picks by SDK level: API 21 gives MediaDrmCompat, API 22 gives MediaDrmCompatApi22, APIs
         * 23 to 27 give MediaDrmCompatApi23, and 28 or higher gives MediaDrmCompatApi28.
         */
        @JvmStatic
        @Throws(UnsupportedSchemeException::class)
        fun createMediaDrm(skdUuid: UUID): MediaDrmCompat =
            when {
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) -> MediaDrmCompat(skdUuid)
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) -> MediaDrmCompatApi22(skdUuid)
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) -> MediaDrmCompatApi23(skdUuid)
                else -> MediaDrmCompatApi28(skdUuid)
            }

        private var userStore: UserStore? = null
        @JvmStatic
        @Synchronized
        fun sharedUserStore(context: Context): UserStore? {
            // The first caller's context builds the store; later calls return that same instance
            // and ignore their context argument.
            if (userStore == null) {
                userStore = UserStore(context)
            }
            return userStore
        }

        @JvmStatic
        fun addRoutingHeader(context: Context?, headers: MutableMap<String, String>) {
            // With the endpoint overridden, the path comes from replacing "/api" with "/config" in
            // the literal above; either way the value is a JSON object with path and control_tag.
            val route = if (EndpointOverrides.isOverridden("/nq/androidui/samurai/v1/config")) {
                val newServerApiUrl = "/nq/androidui/samurai/~7.101.0/api"
                "{\"path\":\"${newServerApiUrl.replace("/api", "/config")}\", \"control_tag\":\"android_nqconfig\"}"
            } else {
                "{\"path\": \"/nq/androidui/samurai/v1/config\", \"control_tag\": \"android_nqconfig\"}"
            }
            // Assigning replaces any value already stored under this header name.
            headers["X-Netflix.Request.Routing"] = route
        }

        @JvmStatic
        fun Fragment.hideSoftInput(): Boolean {
            // Uses the focused view's token, or else a new unattached View whose window token is
            // null. When the fragment is detached the context is null, the safe call stops before
            // that View is built, and the result is false.
            return (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                ?.hideSoftInputFromWindow((activity?.currentFocus ?: View(context)).windowToken, 0) ?: false
        }
    }
}
