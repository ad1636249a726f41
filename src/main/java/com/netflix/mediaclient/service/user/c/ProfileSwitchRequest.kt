/*
 * Builds a GraphQL mutation that switches the session to a target profile, optionally sending a
 * profile access PIN, and runs it as an MSL request marked as switching profiles. The init block
 * assembles and escapes the query once, and getQuery hands out that stored string. The MSL layer
 * turns the response body into an NGPProfile through parse and parseBody, then calls onResponse,
 * or onFailure when the request fails. Both report to the single optional callback. A profile that
 * carries a reason counts as a failure and is mapped to a Status.
 */
package com.netflix.mediaclient.service.user.c

import com.android.volley.VolleyError
import com.netflix.mediaclient.android.app.StatusCodes
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.net.RequestType
import com.netflix.mediaclient.service.msl.request.MSLRequest
import com.netflix.mediaclient.service.webclient.model.leafs.game.ProfileSwitchResponse
import com.netflix.msl.client.MslResponse
import java.util.Locale

/**
 * The callback may be null; results are then still parsed but never reported.
 */
class ProfileSwitchRequest(
    profileGuid: String?,
    pin: String?,
    callback: Callback?
) : MSLRequest<ProfileSwitchResponse.NGPProfile>() {
    /** The callback for the request.  */
    private val callback: Callback?

    /**
     * Receives the result of the profile switch.
     */
    interface Callback {
        fun onProfileSwitchRequestDone(data: ProfileSwitchResponse.NGPProfile?, res: Status)
    }

    /** The formatted query for this request.  */
    private val query: String

    init {
        this.callback = callback

        // Example with guid abc and PIN 1234: ngpProfileSwitch(targetProfileGuid: "abc",
        // profileAccessPin: "1234") followed by the two fragments and the closing braces.
        val query = StringBuilder()
        query.append("mutation NgpProfileSwitch { ngpProfileSwitch(targetProfileGuid: \"")
        query.append(profileGuid?.let { escapeGraphQlString(it) })
        query.append("\"")
        // A null PIN leaves out the profileAccessPin argument entirely, so the mutation carries
        // only the target guid.
        if (pin != null) {
            query.append(", profileAccessPin: \"")
            query.append(escapeGraphQlString(pin))
            query.append("\"")
        }
        // The two inline fragments ask for either the profile's ids or a failure reason;
        // onResponse tells these apart by whether reason is set.
        query.append(") {")
            .append("...on NGPProfile { id loggingId }")
            .append("...on NGPProfileSwitchFailure {reason __typename}")
            .append("}}")
        this.query = query.toString()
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

    @Throws(VolleyError::class)
    private fun parseBody(data: String?): ProfileSwitchResponse.NGPProfile {
        // Every error, including the Empty response error thrown inside this block, is caught and
        // wrapped in a new VolleyError, so callers only ever see VolleyError.
        try {
            val response = ProfileSwitchResponse(data)
            // Safe calls mean a missing root, data or ngpProfileSwitch node yields null, which
            // leads to the Empty response error.
            val call: ProfileSwitchResponse.NGPProfile? = response.rootResponse?.data?.ngpProfileSwitch
            if (call != null) {
                return call
            }
            throw VolleyError("Empty response")
        } catch (t: Throwable) {
            throw VolleyError(t)
        }
    }

    // MSLRequest handlers
    override fun onResponse(data: Any?) {
        // data is the NGPProfile that parse returned for this response.
        val call = data as ProfileSwitchResponse.NGPProfile?
        if (this.callback != null) {
            // A non-null reason marks a failure. The callback then gets a null profile and the
            // mapped status, while success passes the profile with StatusCodes.OK.
            val reason: String? = call!!.reason
            if (reason != null) {
                // Both spellings in each paired case map to the same status. Any reason not listed
                // becomes MSL_SWITCH_PROFILE_FAILED.
                val res: Status = when (reason.uppercase(Locale.getDefault())) {
                    "PASSPORT_NOT_AVAILABLE" -> StatusCodes.PASSPORT_NOT_AVAILABLE
                    "PASSPORT_INVALID" -> StatusCodes.PASSPORT_INVALID
                    "PROFILE_ACCESS_PIN_NOT_SUPPLIED" -> StatusCodes.PROFILE_ACCESS_PIN_NOT_SUPPLIED
                    "PROFILE_ACCCESS_PIN_INCORRECT", "PROFILE_ACCESS_PIN_INCORRECT" -> StatusCodes.PROFILE_ACCESS_PIN_INCORRECT
                    "UNEXPECTED_INTERNAL_FAILURE" -> StatusCodes.UNEXPECTED_INTERNAL_FAILURE
                    "FAILED_TO_SET_PASSPORT_IN_RESPONSE_HEADER" -> StatusCodes.FAILED_TO_SET_PASSPORT_IN_RESPONSE_HEADER
                    "CUSTOMER_LOOKUP_FAILURE" -> StatusCodes.CUSTOMER_LOOKUP_FAILURE
                    "CUSTOMER_NOT_FOUND" -> StatusCodes.CUSTOMER_NOT_FOUND
                    "GAMER_PROFILE_ID_CREATION_FAILURE", "GAMER_ID_CREATION_FAILURE" -> StatusCodes.GAMER_PROFILE_ID_CREATION_FAILURE
                    "GAMER_PROFILE_GUID_MISSING_IN_SUBSCRIBER_RECORD" -> StatusCodes.GAMER_PROFILE_GUID_MISSING_IN_SUBSCRIBER_RECORD
                    "AUTHORIZATION_FAILURE" -> StatusCodes.NGP_PROFILE_SWITCH_AUTHENTICATION_ERROR
                    else -> StatusCodes.MSL_SWITCH_PROFILE_FAILED
                }
                // On failure the profile is withheld and only the mapped status is passed on.
                callback.onProfileSwitchRequestDone(null, res)
            } else {
                callback.onProfileSwitchRequestDone(
                    call,
                    StatusCodes.OK
                )
            }
        }
    }

    @Throws(VolleyError::class)
    override fun parse(responseBody: String?): Any? {
        // Throws VolleyError for bodies that cannot be parsed or that lack the ngpProfileSwitch
        // node.
        return parseBody(responseBody)
    }

    override fun onFailure(res: Status?) {
        // Forwards the MSL failure status unchanged to the callback, if one is set.
        callback?.onProfileSwitchRequestDone(null, res!!)
    }

    @Throws(VolleyError::class)
    override fun readResponse(source: MslResponse?): Any? {
        // Reads through the base class, then casts the result to the profile type.
        return super.readResponse(source) as ProfileSwitchResponse.NGPProfile?
    }

    override fun switchesProfile(): Boolean {
        // Tells the MSL layer that this request changes the active profile.
        return true
    }

    // Methods for constructing the MSL request
    override fun getQuery(): String {
        return query
    }

    override fun getRequestType(): Any? {
        return RequestType.PROFILE_SWITCH
    }

    override fun getRequestTag(): String {
        return "FetchProfileDataMSLRequest"
    }
}
