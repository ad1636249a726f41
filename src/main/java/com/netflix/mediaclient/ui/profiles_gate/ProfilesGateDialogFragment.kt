/*
 * Shows a dialog where the user picks a profile. onCreateView inflates the layout, gets auth and
 * PIN view models scoped to the host activity, starts the profile fetch and shows the spinner. The
 * profiles observer then rebuilds one ProfileView per profile and hides the spinner. A click
 * forwards the profile to the auth view model's selectProfile, auth events switch loading on or
 * off, and a PIN Close event finishes the host activity. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.netflix.mediaclient.ui.profiles_gate

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.ViewModelProvider
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.auth.SdkAuthViewModel
import com.netflix.mediaclient.ui.auth.SdkAuthViewModelFactory
import com.netflix.mediaclient.ui.profiles_gate.pin.ProfilePinViewModel
import com.netflix.mediaclient.ui.profiles_gate.pin.ProfilePinViewModelFactory
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.databinding.ProfilesGateLayoutBinding

class ProfilesGateDialogFragment : AppCompatDialogFragment() {
    /**
     * It is scoped to the activity, so it shares state with the host and stays null when the
     * fragment has no activity.
     */
    private var authViewModel: SdkAuthViewModel? = null
    private var binding: ProfilesGateLayoutBinding? = null
    private lateinit var pinViewModel: ProfilePinViewModel

    private fun onProfileClicked(profile: UserProfile) {
        authViewModel?.selectProfile(profile)
    }

    private fun handlePinEvent(event: ProfilePinViewModel.Event) {
        when (event) {
            ProfilePinViewModel.Event.Close -> activity?.finish()
        }
    }

    private fun handleAuthEvent(event: SdkAuthViewModel.Event) {
        when (event) {
            // ShowLoading hides the profile area, and ShowError brings it back with the spinner
            // hidden.
            SdkAuthViewModel.Event.ShowLoading -> showLoading(true)
            is SdkAuthViewModel.Event.ShowError -> showLoading(false)
        }
    }

    private fun showLoading(loading: Boolean) {
        // The profile container and the spinner always get opposite visibility, and the non-null
        // binding requires a live view.
        binding!!.constraintLayoutRoot.visibility = if (loading) View.GONE else View.VISIBLE
        loadingView?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private var loadingView: ProgressBar? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = ProfilesGateLayoutBinding.inflate(inflater, container)
            .also { binding = it }.apply {
                loadingView = root.findViewById(R.id.loading_view)
            }
            .root

        activity?.let { activityNotNull ->
            authViewModel = ViewModelProvider(
                activityNotNull, SdkAuthViewModelFactory()
            ).get(SdkAuthViewModel::class.java)
        }

        authViewModel?.apply {
            profiles?.observe(this@ProfilesGateDialogFragment, ::bindProfiles)
        }
        // The fetched list arrives through the profiles observer registered above, which calls
        // bindProfiles.
        authViewModel?.fetchProfilesList()
        authViewModel?.navigateTo?.observe(this@ProfilesGateDialogFragment) {
            handleAuthEvent(it)
        }

        activity?.let {
            pinViewModel = ViewModelProvider(
                it, ProfilePinViewModelFactory()
            ).get(ProfilePinViewModel::class.java)
        }

        pinViewModel.navigateTo.observe(this@ProfilesGateDialogFragment) {
            handlePinEvent(it)
        }

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The spinner stays up until bindProfiles runs or a ShowError event arrives.
        showLoading(true)

        return view
    }

    /**
     * If profiles is null, the spinner is hidden and the profile views from the last bind stay in
     * place.
     */
    private fun bindProfiles(profiles: List<UserProfile>?) {
        showLoading(false)
        profiles?.let { profilesList ->
            binding!!.apply {
                val layout = constraintLayoutRoot
                // The flow's referencedIds holds the ids added by the previous bind, so removing
                // those views first keeps a re-delivered list from adding duplicates.
                val oldProfileViews = profilesFlow.referencedIds.map {
                    layout.findViewById<ProfileView>(it)
                }
                oldProfileViews.forEach {
                    layout.removeView(it)
                }
                val views = profilesList.mapIndexed { index, userProfile ->
                    ProfileView(root.context).apply {
                        // Each view needs a fresh id because the flow refers to its views only by
                        // id.
                        id = View.generateViewId()

                        avatar.showImage(userProfile.avatarUrl)
                        profileName.text = userProfile.profileName
                        // INVISIBLE rather than GONE keeps the lock's space, so locked and
                        // unlocked tiles keep the same layout.
                        pinLock.visibility = when (userProfile.isProfilePinLocked) {
                            true -> View.VISIBLE
                            else -> View.INVISIBLE
                        }
                        layout.addView(this)
                        setOnClickListener { onProfileClicked(userProfile) }
                    }.id
                }
                // For example, three profiles give three new ids for the flow to arrange, and the
                // next bind removes exactly those three views.
                profilesFlow.referencedIds = views.toIntArray()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the destroyed view tree is not kept, so showLoading and
        // bindProfiles must not run after this point.
        binding = null
    }

    companion object {
        const val PROFILES_SIZE = 5
        const val TAG = "ProfilesGateFragment_TAG"
    }
}
