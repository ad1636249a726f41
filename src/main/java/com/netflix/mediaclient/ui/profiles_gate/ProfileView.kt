/*
 * Builds a profile tile from the view-binding layout and exposes its avatar, name and PIN-lock
 * views for callers such as ProfileSelectorView to fill.
 */
package com.netflix.mediaclient.ui.profiles_gate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.netflix.mediaclient.ui.widget.NetflixImageView
import com.netflix.mediaclient.ui.widget.NetflixTextView
import com.netflix.nfgsdk.databinding.ProfileViewBinding

/**
 * One profile's tile: avatar, name and the lock of a PIN-locked profile.
 */
class ProfileView(context: Context) : FrameLayout(context) {
    /**
     * Inflated without a parent, so the init block must add binding.root or the tile shows
     * nothing.
     */
    private val binding = ProfileViewBinding.inflate(LayoutInflater.from(context))

    val avatar: NetflixImageView = binding.avatar
    val profileName: NetflixTextView = binding.profileName
    val pinLock: View = binding.avatarPinLock

    init {
        addView(binding.root)
    }
}
