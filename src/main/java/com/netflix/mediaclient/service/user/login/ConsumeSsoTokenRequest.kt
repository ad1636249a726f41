/*
 * Builds a GraphQL mutation that exchanges an SSO token for account data and turns each parsed
 * reply into exactly one callback call. The constructor escapes the token and locale into the
 * query text and collapses its whitespace. parse turns the body into an NgpSSOLoginResponse, and
 * onResponse walks it level by level. It calls onAccount only when no failure cause is present and
 * an account exists. Transport failures pass straight to onError.
 */
package com.netflix.mediaclient.service.user.login

import android.content.Context
import com.android.volley.VolleyError
import com.netflix.mediaclient.android.app.StatusCodes
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.msl.graphql.GraphQlQueryUtils
import com.netflix.mediaclient.service.msl.graphql.GraphQlRequest
import com.netflix.mediaclient.service.user.c.StatusMapper
import com.netflix.mediaclient.service.user.gaming.data.AccountData
import com.netflix.mediaclient.service.webclient.model.leafs.game.Account
import com.netflix.mediaclient.service.webclient.model.leafs.game.LocalizedStrings
import com.netflix.mediaclient.service.webclient.model.leafs.game.NgpSSOLoginResponse

class ConsumeSsoTokenRequest(ssoToken: String, private val context: Context, locale: String?, private val callback: Callback) : GraphQlRequest<Any>() {
    private val query: String

    override fun onResponse(response: Any) {
        // parse only returns NgpSSOLoginResponse, so the cast expects that type; any other object
        // would throw ClassCastException here.
        val rootResponse = (response as NgpSSOLoginResponse).rootResponse
        // A missing root, data or ngpSSOLogin node is reported as the same generic
        // CONSUME_SSO_TOKEN_FAILURE, so callers cannot tell which level was absent.
        if (rootResponse == null) {
            callback.onError(StatusCodes.CONSUME_SSO_TOKEN_FAILURE)
            return
        }
        val data = rootResponse.data
        if (data == null) {
            callback.onError(StatusCodes.CONSUME_SSO_TOKEN_FAILURE)
            return
        }
        val login = data.ngpSSOLogin
        if (login == null) {
            callback.onError(StatusCodes.CONSUME_SSO_TOKEN_FAILURE)
            return
        }
        val cause: String? = login.cause
        val localizedString: LocalizedStrings? = login.localizedStrings
        // The failure fragment is checked before the account, so a reply carrying a cause is an
        // error even if an account is also present. The cause and any localized strings go to
        // StatusMapper.fromSigninReason to build the status.
        if (cause != null) {
            callback.onError(StatusMapper.fromSigninReason(cause, context, localizedString))
            return
        }
        val acct: Account? = login.account
        if (acct == null) {
            callback.onError(StatusCodes.CONSUME_SSO_TOKEN_FAILURE)
            return
        }
        // Only ownerGuid and profiles are carried over, matching the fields selected in the
        // account block of the query.
        callback.onAccount(AccountData(acct.ownerGuid, acct.profiles))
    }

    @Throws(VolleyError::class)
    private fun parseBody(response: String): NgpSSOLoginResponse {
        // Any Throwable from the response constructor is wrapped, so parse only ever throws
        // VolleyError as it declares.
        return try {
            NgpSSOLoginResponse(response)
        } catch (th: Throwable) {
            throw VolleyError(th)
        }
    }

    override fun onFailure(res: Status) {
        callback.onError(res)
    }

    override fun getOperationName(): String {
        return "ConsumeSsoToken"
    }

    override fun getQuery(): String {
        return query
    }

    override fun isCacheable(): Boolean {
        return true
    }

    @Throws(VolleyError::class)
    override fun parse(response: String): Any {
        return parseBody(response)
    }

    interface Callback {
        fun onAccount(accountData: AccountData)
        fun onError(status: Status)
    }

    /**
     * Backslashes are escaped before quotes, because in the other order the backslash added for
     * each quote would be doubled again. For example, the token a"b becomes a\"b, and a\b becomes
     * a\\b.
     */
    init {
        // Quotes and backslashes are escaped so the values stay inside their GraphQL string literals.
        val escapedToken = ssoToken.replace("\\", "\\\\").replace("\"", "\\\"")
        val escapedLocale = locale?.replace("\\", "\\\\")?.replace("\"", "\\\"")
        val query = "\n" +
                "mutation NgpSSOLogin {\n" +
                "  ngpSSOLogin(ssoToken: \"$escapedToken\") {\n" +
                "    ... on NGPSSOLoginSuccess {\n" +
                "      account {\n" +
                "        ownerGuid\n" +
                "        profiles {\n" +
                "          guid\n" +
                "          name\n" +
                "          isKids\n" +
                "          isPinLocked\n" +
                "          isAccountOwner\n" +
                "          primaryLanguage\n" +
                "          avatar(dimension: AVATAR_SIZE_320) {\n" +
                "            url\n" +
                "          }\n" +
                "        }\n" +
                "      }\n" +
                "    }\n" +
                "    ... on NGPSSOLoginFailure {\n" +
                "      cause\n" +
                "      localizedString {\n" +
                "            value(locale:\"$escapedLocale\")\n" +
                "          }\n" +
                "    }\n" +
                "  }\n" +
                "}\n"
        // Each whitespace character plus the spaces after it become one space, so the indented
        // lines join into a single-line query that starts with a space. For example, "{\n    ...
        // on" becomes "{ ... on".
        this.query = GraphQlQueryUtils.collapseSpaces(query)
    }
}
