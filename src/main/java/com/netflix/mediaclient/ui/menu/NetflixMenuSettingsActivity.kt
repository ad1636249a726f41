/*
 * Hosts the menu screen by placing one MenuFragment under a fixed tag, then uses that same tag to
 * find the fragment again and pass network-change callbacks to it.
 */
package com.netflix.mediaclient.ui.menu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity
import com.netflix.nfgsdk.R

class NetflixMenuSettingsActivity : SdkBaseActivity() {

    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName
        get() = NetflixActivityStateManager.NetflixActivityName.NetflixMenuSettingsActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.menu_activity)
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the tagged fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, MenuFragment.newInstance(), "MenuFragment")
                .commitNow()
        }
    }

    override fun onNetworkChange() {
        super.onNetworkChange()
        // If no fragment carries this tag, or it is not a MenuFragment, the network change is not
        // passed on.
        val fragment = supportFragmentManager.findFragmentByTag("MenuFragment")
        if (fragment is MenuFragment) {
            fragment.onNetworkChange()
        }
    }

    companion object {
        fun startMenuSettingsActivity(context: Context) {
            context.startActivity(Intent(context, NetflixMenuSettingsActivity::class.java))
        }
    }
}
