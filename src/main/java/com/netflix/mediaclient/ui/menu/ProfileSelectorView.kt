/*
 * Shows one ProfileView per profile in this LinearLayout and reports taps through
 * onProfileClicked. Each setProfiles call discards the old tiles and rebuilds them all, marking as
 * selected only the tiles whose guid equals currentProfileGuid.
 */
package com.netflix.mediaclient.ui.menu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.profiles_gate.ProfileView

/**
 * The profile choice of the menu settings screen: one tile per profile, the current one selected.
 */
class ProfileSelectorView : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var onProfileClicked: ((UserProfile) -> Unit)? = null

    fun setProfiles(profiles: List<UserProfile>, currentProfileGuid: String?) {
        removeAllViews()
        profiles.forEach { profile ->
            addView(ProfileView(context).apply {
                avatar.showImage(profile.avatarUrl)
                profileName.text = profile.profileName
                pinLock.visibility = if (profile.isProfilePinLocked) View.VISIBLE else View.INVISIBLE
                // Kotlin == on nullable strings is null-safe, so a null currentProfileGuid selects
                // only a profile whose guid is also null.
                isSelected = profile.profileGuid == currentProfileGuid
                alpha = if (isSelected) 1f else UNSELECTED_ALPHA
                // Both isEnabled and onProfileClicked are read at tap time, so disabling the
                // selector or setting the callback later takes effect without a rebuild.
                setOnClickListener { if (this@ProfileSelectorView.isEnabled) onProfileClicked?.invoke(profile) }
            })
        }
    }

    companion object {
        private const val UNSELECTED_ALPHA = 0.5f
    }
}
