/*
 * Sends a GraphQL mutation that checks whether a play token grants gaming access, and passes the
 * parsed result or the failure status to the given callback. The query string is built once in
 * init, with the token and locale escaped, and is handed to the base request through
 * requestFilter. Parsing wraps the raw JSON in a GamingAccessResponse and turns a JSON syntax
 * error into a VolleyError.
 */
package com.netflix.mediaclient.service.user.gaming.data

import com.android.volley.VolleyError
import com.google.gson.JsonSyntaxException
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.net.CacheMode
import com.netflix.mediaclient.service.msl.graphql.GraphQlQueryUtils
import com.netflix.mediaclient.service.msl.graphql.GraphQlRequest
import com.netflix.mediaclient.service.webclient.model.leafs.game.GamingAccessResponse
import com.netflix.nfgsdk.internal.PlatformClientContext
import com.netflix.nfgsdk.internal.session.GamingAccessCallback

class CheckGamingAccessRequest(private val responseCallback: GamingAccessCallback,
                       ngpToken: String,
                       locale: String?,
                       private val gameAppContext: PlatformClientContext) :
        GraphQlRequest<GamingAccessResponse>() {
    private val query: String

    init {
        val token = escapeGraphQlString(ngpToken)
        // When locale is null, localeValue stays null, and string interpolation then puts the text
        // null between the quotes.
        val localeValue = locale?.let { escapeGraphQlString(it) }
        // trimMargin strips everything up to each | marker before collapseSpaces runs. The query
        // asks for either the granted limits (a token, or an exceeded-limit reason with localized
        // text) or a denial action with localized text.
        query = GraphQlQueryUtils.collapseSpaces("""
            |
            |mutation NgpCheckAccess {
            |  ngpCheckAccess(ngpPlayToken: "$token") {
            |    ... on NGPAccess {
            |      limits {
            |        ... on NGPLimits {
            |          ngpToken
            |        }
            |        ... on NGPLimitsExceededError {
            |          reason,
            |          localizedString {
            |            value(locale:"$localeValue")
            |          }
            |        }
            |      }
            |    }
            |    ... on NGPAccessDeniedError {
            |      action,
            |      localizedString {
            |           value(locale:"$localeValue")
            |      }
            |    }
            |  }
            |}
            |""".trimMargin())
    }

    override fun parse(json: String): GamingAccessResponse {
        return parseBody(json)
    }

    override fun onSuccess(responseData: GamingAccessResponse) {
        responseCallback.onSuccess(responseData)
    }

    override fun onFailure(status: Status) {
        responseCallback.onFailure(status)
    }

    override fun cacheMode(): CacheMode {
        return CacheMode.SESSION
    }

    override fun requestFilter(): String {
        return query
    }

    override fun tag(): String {
        return "CheckGamingAccessRequest"
    }

    private fun parseBody(json: String): GamingAccessResponse {
        return try {
            GamingAccessResponse(json, gameAppContext)
        } catch (e: JsonSyntaxException) {
            throw VolleyError(e)
        }
    }

    companion object {
        // Escapes a value so it stays inside a quoted GraphQL string literal.
        private fun escapeGraphQlString(value: String): String {
            // Backslashes are escaped first so the ones added for quotes are not doubled. For
            // example, a"b becomes a\"b, and that quote can no longer end the literal early.
            return value.replace("\\", "\\\\")
                    .replace("\"", "\\\"")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r")
        }
    }
}
