/*
 * Sends a GraphQL mutation with no arguments that asks for a new SSO token and reports it, or an
 * error status, through Callback. Parse failures yield null, which onResponse treats like an empty
 * reply.
 */
package com.netflix.mediaclient.service.user.login

import com.netflix.mediaclient.android.app.StatusCodes
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.msl.graphql.GraphQlQueryUtils
import com.netflix.mediaclient.service.msl.graphql.GraphQlRequest
import com.netflix.mediaclient.service.webclient.model.leafs.game.CreateSSOTokenResponse

class CreateSsoTokenRequest(private val callback: Callback) : GraphQlRequest<Any?>() {
    private val query: String

    override fun onResponse(response: Any?) {
        var token: String? = null
        // The safe cast and null checks mean a null parse result, a missing root or missing data
        // all end in CREATE_SSO_TOKEN_FAILURE below.
        val rootResponse = (response as CreateSSOTokenResponse?)?.rootResponse
        if (rootResponse != null) {
            val data = rootResponse.data
            if (data != null) {
                token = data.createSSOToken
            }
        }
        if (token != null) {
            callback.onToken(token)
        } else {
            callback.onError(StatusCodes.CREATE_SSO_TOKEN_FAILURE)
        }
    }

    override fun getOperationName(): String {
        return "CreateSSOTokenRequest"
    }

    override fun getQuery(): String {
        return query
    }

    override fun parse(response: String): Any? {
        return parseBody(response)
    }

    private fun parseBody(response: String?): CreateSSOTokenResponse? {
        return try {
            CreateSSOTokenResponse(response)
        } catch (th: Throwable) {
            // Errors are swallowed here rather than thrown, so a malformed body reaches onResponse
            // as null.
            null
        }
    }

    /**
     * A null status is replaced by CREATE_SSO_TOKEN_FAILURE, so onError always receives a non-null
     * status from this method.
     */
    override fun onFailure(status: Status?) {
        if (status == null) {
            callback.onError(StatusCodes.CREATE_SSO_TOKEN_FAILURE)
        } else {
            callback.onError(status)
        }
    }

    interface Callback {
        fun onError(status: Status?)
        fun onToken(token: String)
    }

    init {
        // After collapsing, the query is " mutation CreateSSOToken { createSSOToken } ".
        query = GraphQlQueryUtils.collapseSpaces("\n" +
                "mutation CreateSSOToken {\n" +
                "  createSSOToken\n" +
                "}\n")
    }
}
