/*
 * Inflates the settings view and binds it to the hosting activity's SdkAuthViewModel and
 * ProfilePinViewModel, which it shares with the PIN dialog it opens. A chosen profile goes to
 * SdkAuthViewModel.selectProfile. A PIN-locked profile comes back on pinProfile and opens
 * PinDialogFragment. Either done or the PIN model's navigateTo rebuilds the profile list from the
 * user agent. Agent callbacks may arrive after the view is gone, so they write through the
 * nullable binding field, which onDestroyView clears.
 */
package com.netflix.mediaclient.ui.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.netflix.mediaclient.service.configuration.ConfigurationAgent
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.auth.SdkAuthViewModel
import com.netflix.mediaclient.ui.auth.SdkAuthViewModelFactory
import com.netflix.mediaclient.ui.auth.login.LoginActivity
import com.netflix.mediaclient.ui.profiles_gate.pin.PinDialogFragment
import com.netflix.mediaclient.ui.profiles_gate.pin.ProfilePinViewModel
import com.netflix.mediaclient.ui.profiles_gate.pin.ProfilePinViewModelFactory
import com.netflix.mediaclient.ui.withAgent
import com.netflix.mediaclient.util.AppInfoUtils
import com.netflix.mediaclient.util.CryptoSession
import com.netflix.nfgsdk.databinding.MenuFragmentBinding

/**
 * The menu's settings: the profiles to switch to, help, sign out, the device's ESN, the game's
 * version and the SDK's.
 */
class MenuFragment : Fragment() {
    private var binding: MenuFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The field keeps the binding for late agent callbacks; the local copy is used for the
        // setup below.
        val binding = MenuFragmentBinding.inflate(inflater, container).also { binding = it }
        val activity = requireActivity()
        val authViewModel = ViewModelProvider(activity, SdkAuthViewModelFactory()).get(SdkAuthViewModel::class.java)
        val pinViewModel = ViewModelProvider(activity, ProfilePinViewModelFactory()).get(ProfilePinViewModel::class.java)
        binding.closeButton.setOnClickListener { activity.finish() }
        binding.helpSetting.setOnClickListener { LoginActivity.callCustomerSupport(activity, authViewModel.customerSupportPhone.value) }
        binding.signOutSetting.setOnClickListener {
            // Closes the settings once the user agent reports the logout finished, whatever its
            // status.
            withAgent(UserAgent::class.java) { it.logoutUser { _, _ -> activity.finish() } }
        }
        binding.profileSelector.onProfileClicked = authViewModel::selectProfile
        authViewModel.pinProfile.observe(viewLifecycleOwner) { profile ->
            profile ?: return@observe
            // Cleared at once, because LiveData gives its last value to a newly attached observer.
            // Without this, a recreated view would open the PIN dialog again for the same profile.
            authViewModel.pinProfile.value = null
            PinDialogFragment.newInstance(profile.profileGuid).show(childFragmentManager, PinDialogFragment.TAG)
        }
        authViewModel.done.observe(viewLifecycleOwner) { if (it != null) bindProfiles() }
        // Any PIN outcome dismisses the dialog if it is still shown and refreshes the list, so the
        // current-profile mark follows the switch.
        pinViewModel.navigateTo.observe(viewLifecycleOwner) {
            (childFragmentManager.findFragmentByTag(PinDialogFragment.TAG) as? DialogFragment)?.dismiss()
            bindProfiles()
        }
        binding.aboutDevice.gameAppVersion.text = AppInfoUtils.getAppVersion(activity)
        binding.aboutDevice.ngpUserVer.text = "ngp-8.4.0.c99560cc"
        // Uses this.binding rather than the local, so an ESN arriving after onDestroyView is
        // dropped.
        withAgent(ConfigurationAgent::class.java) { this.binding?.aboutDevice?.deviceEsn?.text = it.esn }
        bindProfiles()
        // Sets the selector's enabled state once at start; later network changes take effect only
        // through further calls to onNetworkChange.
        onNetworkChange()
        authViewModel.fetchLoginConfig()
        return binding.root
    }

    private fun bindProfiles() = withAgent(UserAgent::class.java) { userAgent ->
        binding?.profileSelector?.setProfiles(userAgent.allProfiles?.toList().orEmpty(), userAgent.currentProfileGuid)
    }

    /**
     * Switching profile needs the network: the profiles can be chosen only while connected.
     */
    fun onNetworkChange() {
        binding?.profileSelector?.isEnabled = CryptoSession.isConnected(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Late withAgent callbacks then find null and skip the released view.
        binding = null
    }

    companion object {
        fun newInstance(): Fragment = MenuFragment()
    }
}
