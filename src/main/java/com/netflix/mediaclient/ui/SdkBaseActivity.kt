package com.netflix.mediaclient.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the SDK's own screens: while one is alive the SDK's UI counts as shown to the game.
 */
abstract class SdkBaseActivity : AppCompatActivity() {
    abstract val netflixActivityName: NetflixActivityStateManager.NetflixActivityName

    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = onNetworkChange()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept across recreation by the view model store, so a screen counts once until it is done.
        ViewModelProvider(this).get(VisibilityCounterViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(networkReceiver)
    }

    /**
     * The device's network changed while this screen is up.
     */
    open fun onNetworkChange() {
    }
}
