package com.netflix.mediaclient.ui.auth.login.phone

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.databinding.CountryFlagPickerBinding

/**
 * The country flag beside the login id; it holds the views of widget_country_flag_picker.
 */
class CountryFlagPicker : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    val binding = CountryFlagPickerBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The country whose prefix a phone number typed as login id takes.
     */
    var phoneCode: PhoneCode? = null
        set(value) {
            field = value
            binding.flagImage.contentDescription = value?.let { countryText(context, it) }
        }

    companion object {
        fun countryText(context: Context, phoneCode: PhoneCode): String =
            context.getString(R.string.country_item, phoneCode.name, phoneCode.getFormattedCountryCode())
    }
}
