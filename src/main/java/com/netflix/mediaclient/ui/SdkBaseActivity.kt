package com.netflix.mediaclient.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the SDK's own screens: while one is alive the SDK's UI counts as shown to the game.
 */
abstract class SdkBaseActivity : AppCompatActivity() {
    abstract val netflixActivityName: NetflixActivityStateManager.NetflixActivityName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept across recreation by the view model store, so a screen counts once until it is done.
        ViewModelProvider(this).get(VisibilityCounterViewModel::class.java)
    }

    /**
     * The device's network changed while this screen is up.
     */
    open fun onNetworkChange() {
    }
}
