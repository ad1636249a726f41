/*
 * Builds a GraphQL mutation that trades the current SSO token for a renewed one and runs it as an
 * MSL request. The query is assembled once in init, with the token escaped. parse turns the body
 * into a RenewSSOTokenResponse, or into null instead of throwing. onResponse then reports exactly
 * one outcome: the new token, a status mapped from the server's reason by
 * StatusMapper.fromRenewReason, or the generic RENEW_SSO_TOKEN_FAILURE.
 */
package com.netflix.mediaclient.service.user.c

import com.netflix.mediaclient.android.app.StatusCodes
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.msl.request.MSLRequest
import com.netflix.mediaclient.service.msl.graphql.GraphQlQueryUtils
import com.netflix.mediaclient.service.webclient.model.leafs.game.RenewSSOTokenResponse

/**
 * Renews the SSO token by querying graphql with the current SSO token.
 */
class RenewSsoTokenRequest(
    private val ssoToken: String,
    /** The callback for the request.  */
    private val responseCallback: Callback
) : MSLRequest<RenewSSOTokenResponse>() {
    /** The formatted query for this request.  */
    private val query: String

    /**
     * The callback for the request.
     */
    interface Callback {
        // The token could not be renewed; the status describes the failure
        fun onRenewFailed(res: Status?)

        // A new token was generated
        fun onTokenRenewed(token: String)
    }

    init {
        // The token is escaped before it is spliced into the template, so quotes or backslashes
        // inside it cannot end the string literal. The whole template then goes through
        // GraphQlQueryUtils.collapseSpaces before it is stored.
        query = GraphQlQueryUtils.collapseSpaces(
            "\n"
                    + "mutation RenewSSOToken {\n"
                    + "  renewSSOToken(ssoToken: \"" + escapeGraphQlString(ssoToken) + "\") {\n"
                    + "    ...on SSOTokenRenewed{\n"
                    + "      ssoToken\n"
                    + "    }\n"
                    + "    ...on SSOTokenNotRenewed {\n"
                    + "      reason\n"
                    + "    }\n"
                    + "  }\n"
                    + "}\n"
        )
    }

    private fun escapeGraphQlString(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            when (c) {
                '"' -> sb.append("\\\"")
                '\\' -> sb.append("\\\\")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\t' -> sb.append("\\t")
                '\b' -> sb.append("\\b")
                '\u000C' -> sb.append("\\f")
                else -> if (c < ' ') sb.append("\\u%04x".format(c.code)) else sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Any exception while building the response object becomes null, which onResponse reports as
     * the generic renew failure.
     */
    private fun parseBody(responseBody: String?): RenewSSOTokenResponse? {
        return try {
            RenewSSOTokenResponse(responseBody)
        } catch (t: Throwable) {
            null
        }
    }

    // MSLRequest handlers
    override fun onResponse(data: Any?) {
        val res = data as RenewSSOTokenResponse?
        val token: String? = res?.rootResponse?.data?.renewSSOToken?.ssoToken
        // A returned token takes priority, and any reason in the same response is then ignored.
        if (token != null) {
            responseCallback.onTokenRenewed(token)
            return
        }
        val errorReason: String? =
            res?.rootResponse?.data?.renewSSOToken?.reason
        // Only a present reason is mapped; for example TOKEN_ACTIVE becomes
        // RENEW_SSO_TOKEN_ACTIVE.
        if (errorReason != null) {
            val status: Status = StatusMapper.fromRenewReason(errorReason)
            responseCallback.onRenewFailed(status)
            return
        }
        // Reached for a null response, missing nodes, or a node with neither ssoToken nor reason.
        responseCallback.onRenewFailed(StatusCodes.RENEW_SSO_TOKEN_FAILURE)
    }

    public override fun parse(responseBody: String?): Any? {
        return parseBody(responseBody)
    }

    override fun onFailure(res: Status?) {
        // A null status is replaced with RENEW_SSO_TOKEN_FAILURE, so onRenewFailed always receives
        // a non-null status on this path.
        if (res == null) {
            responseCallback.onRenewFailed(StatusCodes.RENEW_SSO_TOKEN_FAILURE)
            return
        }
        responseCallback.onRenewFailed(res)
    }

    // Methods for constructing the MSL request
    override fun getQuery(): String {
        return query
    }

    override fun getRequestTag(): String {
        return "RenewSSOTokenRequest"
    }

    companion object
}
