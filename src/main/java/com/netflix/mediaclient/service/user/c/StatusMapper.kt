/*
 * Turns reason and action strings from GraphQL responses into StatusCodeHolder values. The
 * sign-in, access-action and limit-reason mappers each pick a StatusCode from a fixed table and
 * fall back to a default code for unknown strings. When a LocalizedStrings with a non-null value
 * is given, they attach that text and flag it for display. fromRenewReason only maps the reason
 * and never attaches a message. Only fromSigninReason ignores case; the others compare strings
 * exactly.
 */
package com.netflix.mediaclient.service.user.c

import android.content.Context
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.android.app.StatusCodeHolder as StatusImpl
import com.netflix.mediaclient.service.webclient.model.leafs.game.LocalizedStrings
import java.util.Locale

object StatusMapper {
    /** Returns the status for the string reason used in sign in graphql response.  */
    @JvmStatic
    fun fromSigninReason(
        cause: String,
        context: Context,
        displayMessage: LocalizedStrings?
    ): StatusImpl {
        var reason = cause
        // Uppercasing with Locale.ROOT makes the match independent of the device locale, so
        // token_invalid still maps to CONSUME_SSO_TOKEN_INVALID.
        reason = reason.uppercase(Locale.ROOT)
        val status = when (reason) {
            "TOKEN_INVALID" -> StatusImpl(StatusCode.CONSUME_SSO_TOKEN_INVALID)
            "APP_UPDATE_REQUIRED" -> StatusImpl(StatusCode.NGP_ACCESS_APP_UPDATE_REQUIRED)
            "INELIGIBLE" -> StatusImpl(StatusCode.USER_SIGNIN_FAILURE_INELIGIBLE)
            "THROTTLING" -> StatusImpl(StatusCode.USER_SIGNIN_THROTTLED)
            "INACTIVE_SUBSCRIPTION" -> StatusImpl(StatusCode.USER_SIGNIN_FAILURE_INACTIVE_SUBSCRIPTION)
            else -> StatusImpl(StatusCode.USER_SIGNIN_FAILURE_DEFAULT)
        }
        // The message and its display flag are set together, and only when the localized value is
        // non-null; a null displayMessage leaves both unset.
        val value = displayMessage?.value
        if (value != null) {
            status.setDisplayMessage(value)
            status.setShouldDisplayMessage(true)
        }
        return status
    }

    /** Returns the status for the limit action returned in the graphql response.  */
    @JvmStatic
    fun fromAccessAction(
        context: Context,
        limitAction: String,
        displayMessage: LocalizedStrings?
    ): StatusImpl {
        // Matching is exact and case-sensitive, so force_logout falls through to
        // NGP_ACCESS_DENIED_UNKNOWN_ACTION.
        val status = when (limitAction) {
            "LOGOUT_SUGGESTED" -> StatusImpl(StatusCode.NGP_ACCESS_LOGOUT_SUGGESTED)
            "FORCE_LOGOUT" -> StatusImpl(StatusCode.NGP_ACCESS_FORCE_LOGOUT)
            "APP_UPDATE_REQUIRED" -> StatusImpl(StatusCode.NGP_ACCESS_APP_UPDATE_REQUIRED)
            else -> StatusImpl(StatusCode.NGP_ACCESS_DENIED_UNKNOWN_ACTION)
        }
        val value = displayMessage?.value
        if (value != null) {
            status.setDisplayMessage(value)
            status.setShouldDisplayMessage(true)
        }
        return status
    }

    /** Returns the status for the access limit reason returned in the graphql response.  */
    @JvmStatic
    fun fromLimitReason(
        context: Context,
        ngpAccessLimitReason: String,
        displayMessage: LocalizedStrings?
    ): StatusImpl {
        // Any reason outside the three listed ones, including an empty string, maps to
        // NGP_LIMIT_ERROR_UNKNOWN_ACTION.
        val status = when (ngpAccessLimitReason) {
            "TOKENS_EXCEEDED" -> StatusImpl(StatusCode.NGP_LIMIT_TOKENS_EXCEEDED)
            "ONLINE_SLOTS_EXCEEDED" -> StatusImpl(StatusCode.NGP_LIMIT_ONLINE_SLOTS_EXCEEDED)
            "NO_SLOTS_AVAILABLE" -> StatusImpl(StatusCode.NGP_LIMIT_NO_SLOTS_AVAILABLE)
            else -> StatusImpl(StatusCode.NGP_LIMIT_ERROR_UNKNOWN_ACTION)
        }
        val value = displayMessage?.value
        if (value != null) {
            status.setDisplayMessage(value)
            status.setShouldDisplayMessage(true)
        }
        return status
    }

    /** Returns the status for a string reason returned in the Graphql renewSSOToken request.  */
    @JvmStatic
    fun fromRenewReason(reason: String): StatusImpl {
        // The reason is compared exactly, so token_invalid in lowercase maps to
        // RENEW_SSO_TOKEN_FAILURE. RenewSsoTokenRequest.onResponse calls this only when the
        // response carries a reason.
        return if ("TOKEN_INVALID" == reason) {
            StatusImpl(StatusCode.RENEW_SSO_TOKEN_INVALID)
        } else if ("TOKEN_ACTIVE" == reason) {
            StatusImpl(StatusCode.RENEW_SSO_TOKEN_ACTIVE)
        } else {
            StatusImpl(StatusCode.RENEW_SSO_TOKEN_FAILURE)
        }
    }
}
