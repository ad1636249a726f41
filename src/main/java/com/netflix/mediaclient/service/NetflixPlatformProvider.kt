package com.netflix.mediaclient.service

import com.netflix.nfgsdk.internal.GameAppContext

/**
 * Builds the SDK's platform with its agents, and lets callers wait for one of the agents.
 */
object NetflixPlatformProvider {
    private lateinit var platform: PlatformImpl

    fun createNetflixPlatform(context: GameAppContext): NetflixPlatform {
        // The agents join here as they land, each with the agents it needs first: config; msl
        // after config; network after msl and config; user after them; the game session after user.
        val agents = arrayOf<Agent>()
        platform = PlatformImpl(context, agents, null)
        return platform
    }

    fun <T : Agent> registerAgentReadyListener(clazz: Class<T>, listener: AgentReadyListener<T>) {
        platform.addAgentListener(clazz, listener)
    }
}
