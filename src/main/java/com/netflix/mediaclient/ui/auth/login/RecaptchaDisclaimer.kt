package com.netflix.mediaclient.ui.auth.login

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.netflix.nfgsdk.databinding.RecaptchaDisclaimerBinding

/**
 * The reCAPTCHA notice of the login form; it holds the views of recaptcha_disclaimer.
 */
class RecaptchaDisclaimer : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    val binding = RecaptchaDisclaimerBinding.inflate(LayoutInflater.from(context), this)
}
