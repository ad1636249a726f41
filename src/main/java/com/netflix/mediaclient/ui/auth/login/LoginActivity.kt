/*
 * Builds the sign-in form and binds it to an SdkAuthViewModel scoped to this activity, so
 * CountrySelectorDialogFragment shares the same model. The screen reacts to the model's LiveData:
 * navigateTo sets the button and the error line, done closes the screen, countries picks a default
 * country, and country updates the flag picker. The login configuration is fetched only on first
 * creation, because after recreation the model still holds it. signIn checks the fields and turns
 * a digits-only id into a phone number before calling login.
 */
package com.netflix.mediaclient.ui.auth.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.netflix.mediaclient.service.user.LoginParams
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity
import com.netflix.mediaclient.ui.auth.SdkAuthViewModel
import com.netflix.mediaclient.ui.auth.SdkAuthViewModelFactory
import com.netflix.mediaclient.ui.auth.login.phone.CountrySelectorDialogFragment
import com.netflix.mediaclient.ui.error.ErrorActivity
import com.netflix.nfgsdk.databinding.LoginLayoutBinding

/**
 * Sign-in with email or phone number and password; the screen closes once the user agent has
 * signed in.
 */
class LoginActivity : SdkBaseActivity() {
    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName
        get() = NetflixActivityStateManager.NetflixActivityName.LoginActivity

    private lateinit var binding: LoginLayoutBinding
    private lateinit var authViewModel: SdkAuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginLayoutBinding.inflate(layoutInflater, null)
        setContentView(binding.root)
        // Scoped to the activity, so the dialog's ViewModelProvider(requireActivity()) returns
        // this same model and the country it writes reaches the observer below.
        authViewModel = ViewModelProvider(this, SdkAuthViewModelFactory()).get(SdkAuthViewModel::class.java)
        val form = binding.loginForm
        form.loginActionBtn.setOnClickListener { signIn() }
        form.countryFlagPicker.setOnClickListener {
            CountrySelectorDialogFragment().show(supportFragmentManager, CountrySelectorDialogFragment.TAG)
        }
        form.showPassword.setOnClickListener {
            // A null transformation shows the text as typed, so each tap switches between masked
            // and plain.
            form.loginPassword.transformationMethod =
                if (form.loginPassword.transformationMethod == null) PasswordTransformationMethod.getInstance() else null
        }
        form.loginActionHelp.setOnClickListener { callCustomerSupport(this, authViewModel.customerSupportPhone.value) }
        // ShowLoading disables the button until an error event arrives. A successful login closes
        // the screen through done instead. Any event other than ShowError hides the status line.
        authViewModel.navigateTo.observe(this) { event ->
            form.loginActionBtn.isEnabled = event !is SdkAuthViewModel.Event.ShowLoading
            binding.loginStatusGroup.visibility = if (event is SdkAuthViewModel.Event.ShowError) View.VISIBLE else View.GONE
            if (event is SdkAuthViewModel.Event.ShowError) {
                binding.loginStatusMessage.text = ErrorActivity.messageFor(this, event.status)
            }
        }
        authViewModel.done.observe(this) { if (it != null) finish() }
        authViewModel.countries.observe(this) { countries ->
            if (authViewModel.country.value == null) {
                CountrySelectorDialogFragment.deviceCountry(countries)?.let { authViewModel.country.value = it }
            }
        }
        authViewModel.country.observe(this) { form.countryFlagPicker.phoneCode = it }
        // On recreation the view model already holds the countries and the support phone, so they
        // are not fetched again.
        if (savedInstanceState == null) {
            authViewModel.fetchLoginConfig()
        }
    }

    /**
     * Both fields must be filled; a login id of digits alone is a phone number and takes the
     * chosen country's prefix.
     */
    private fun signIn() {
        val form = binding.loginForm
        val loginId = form.loginEmail.text.toString().trim()
        val password = form.loginPassword.text.toString()
        // Both inline errors are updated before the early return, so fixing one field clears its
        // error on the next tap.
        form.emailInlineError.visibility = if (loginId.isEmpty()) View.VISIBLE else View.GONE
        form.passwordInlineError.visibility = if (password.isEmpty()) View.VISIBLE else View.GONE
        if (loginId.isEmpty() || password.isEmpty()) {
            return
        }
        val phoneCode = form.countryFlagPicker.phoneCode
        // For example, "5551234" becomes the chosen country's formatted code followed by 5551234.
        // An email, or a number typed with a plus sign or spaces, is sent as typed, and so are
        // digits when no country is chosen.
        val userLoginId = if (phoneCode != null && loginId.all { it.isDigit() }) phoneCode.getFormattedCountryCode() + loginId else loginId
        authViewModel.login(LoginParams(userLoginId, password))
    }

    companion object {
        /**
         * Dials the customer support number of the login configuration, when it gave one.
         */
        fun callCustomerSupport(context: Context, phoneNumber: String?) {
            // Without a number from the login configuration, the help action does nothing.
            phoneNumber ?: return
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
        }
    }
}
