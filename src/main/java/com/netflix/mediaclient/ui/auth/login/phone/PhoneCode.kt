/*
 * Country dialing-code entry, with Gson field names and Java serialization.
 */
package com.netflix.mediaclient.ui.auth.login.phone

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PhoneCode(@SerializedName("id")
                     val id: String,
                     @SerializedName("code")
                     val code: String,
                     @SerializedName("name")
                     val name: String) : Serializable {
    /**
     * Adds a leading plus unless the code already contains one anywhere, so 44 becomes +44 and +44
     * stays unchanged.
     */
    fun getFormattedCountryCode(): String = if (code.contains("+")) code else "+$code"
}
