/*
 * Reads the gate reason from the intent that intentFor builds. It then either shows the welcome
 * layout, whose button opens the gate dialog, or opens the gate dialog directly. Both screens
 * share one activity-scoped SdkAuthViewModel: a non-null pinProfile opens the PIN dialog for that
 * profile, and a non-null done finishes the activity.
 */
package com.netflix.mediaclient.ui.profiles_gate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity
import com.netflix.mediaclient.ui.api.ProfileGateReason
import com.netflix.mediaclient.ui.auth.SdkAuthViewModel
import com.netflix.mediaclient.ui.auth.SdkAuthViewModelFactory
import com.netflix.mediaclient.ui.profiles_gate.pin.PinDialogFragment
import com.netflix.nfgsdk.databinding.WelcomeGamesLayoutBinding

/**
 * Hosts the profiles gate and the PIN dialog of a locked profile; it closes once a profile is
 * selected. After a sign-in by SSO token the welcome screen comes first.
 */
class ProfilesGateActivity : SdkBaseActivity() {
    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName
        get() = NetflixActivityStateManager.NetflixActivityName.ProfilesGateActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val authViewModel = ViewModelProvider(this, SdkAuthViewModelFactory()).get(SdkAuthViewModel::class.java)
        authViewModel.pinProfile.observe(this) { profile ->
            profile ?: return@observe
            // Reset before showing because LiveData hands its last value to each new observer, so
            // the dialog would otherwise reopen after the activity is recreated.
            authViewModel.pinProfile.value = null
            PinDialogFragment.newInstance(profile.profileGuid).show(supportFragmentManager, PinDialogFragment.TAG)
        }
        authViewModel.done.observe(this) { if (it != null) finish() }
        // The welcome layout is set on every creation, including after recreation.
        if (intent.getSerializableExtra(REASON) == ProfileGateReason.ssoTokenSignIn) {
            val welcome = WelcomeGamesLayoutBinding.inflate(layoutInflater, null)
            setContentView(welcome.root)
            welcome.button.setOnClickListener { showGate() }
        } else if (savedInstanceState == null) {
            // Only on first creation: after recreation the fragment manager restores the gate
            // dialog itself, and calling showGate again would add a second one.
            showGate()
        }
    }

    private fun showGate() = ProfilesGateDialogFragment().show(supportFragmentManager, ProfilesGateDialogFragment.TAG)

    companion object {
        private const val REASON = "reason"

        fun intentFor(context: Context, reason: ProfileGateReason): Intent =
            Intent(context, ProfilesGateActivity::class.java).putExtra(REASON, reason)
    }
}
