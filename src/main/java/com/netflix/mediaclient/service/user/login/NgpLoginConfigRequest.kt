/*
 * Requests the login configuration and the list of countries in one GraphQL query and hands the
 * parsed response to Callback only when both parts are present. parse builds an
 * NgpLoginConfigurationResponse and turns any construction error into a StatusCodeError carrying
 * NGP_LOGIN_CONFIG_BAD_RESPONSE. onResponse then checks the data, the
 * acquisitionLoginConfiguration and the countries, reporting
 * NGP_LOGIN_CONFIG_RESPONSE_MISSING_DATA for whichever is absent first. Transport failures go
 * straight to onError.
 */
package com.netflix.mediaclient.service.user.login

import android.content.Context
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.android.app.StatusCodes
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.msl.graphql.GraphQlQueryUtils
import com.netflix.mediaclient.service.msl.graphql.GraphQlRequest
import com.netflix.mediaclient.service.webclient.model.leafs.game.login.NgpLoginConfigurationResponse
import com.netflix.mediaclient.service.webclient.volley.StatusCodeError

class NgpLoginConfigRequest(context: Context, private val callback: Callback) : GraphQlRequest<NgpLoginConfigurationResponse>() {
    private val query: String

    override fun onResponse(response: Any) {
        // The parameter is shadowed by its cast form; parse only returns this type.
        val response = response as NgpLoginConfigurationResponse
        val data = response.rootResponse?.data
        if (data == null) {
            callback.onError(StatusCodes.NGP_LOGIN_CONFIG_RESPONSE_MISSING_DATA)
            return
        }
        if (data.acquisitionLoginConfiguration == null) {
            callback.onError(StatusCodes.NGP_LOGIN_CONFIG_RESPONSE_MISSING_DATA)
            return
        }
        // Countries are required as well as the configuration, so onSuccess only ever sees a
        // response holding both.
        if (response.rootResponse?.data?.countries == null) {
            callback.onError(StatusCodes.NGP_LOGIN_CONFIG_RESPONSE_MISSING_DATA)
            return
        }
        callback.onSuccess(response)
    }

    override fun getOperationName() = "ngpLoginConfiguration"

    interface Callback {
        fun onSuccess(response: NgpLoginConfigurationResponse)

        fun onError(res: Status)
    }

    override fun getQuery() = query

    @Throws(StatusCodeError::class)
    override fun parse(response: String) = parseConfig(response)

    override fun onFailure(res: Status) = callback.onError(res)

    @Throws(StatusCodeError::class)
    private fun parseConfig(response: String): NgpLoginConfigurationResponse {
        try {
            return NgpLoginConfigurationResponse(response)
        } catch (t: Throwable) {
            // Keeps only the throwable's message, wrapped in the declared StatusCodeError type.
            throw StatusCodeError(StatusCode.NGP_LOGIN_CONFIG_BAD_RESPONSE, t.message)
        }
    }

    init {
        // trimIndent drops the blank first and last lines and the common indent, and the uneven
        // indent of the countries block has no effect after collapsing. By brace count, countries
        // is a top-level field beside ngpLoginConfiguration, not nested in it.
        val query = """
                
                query {
                  ngpLoginConfiguration {
                    flowKey
                    recaptchaConfiguration {
                      siteKey
                      timeoutMs
                    }
                    userLoginId {
                      minLength
                      maxLength
                      validationPattern
                    }
                    password {
                      minLength
                      maxLength
                      validationPattern
                    }
                    customerSupport {
                      phoneNumber
                    }
                  }
                    countries {
                        phoneCodePrefix
                        code
                        name {
                            value
                        }
                  }
                }
                
                """.trimIndent()
        // Joins the lines into one, so "query {\n  ngpLoginConfiguration {" becomes "query {
        // ngpLoginConfiguration {".
        this.query = GraphQlQueryUtils.collapseSpaces(query)
    }
}
