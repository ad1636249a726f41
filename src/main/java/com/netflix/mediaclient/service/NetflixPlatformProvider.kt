package com.netflix.mediaclient.service

import com.netflix.mediaclient.net.DefaultNetworkStack
import com.netflix.mediaclient.service.configuration.ConfigurationAgentImpl
import com.netflix.mediaclient.service.msl.MslAgentImpl
import com.netflix.mediaclient.service.network.WebClientAgent
import com.netflix.mediaclient.service.user.UserAgentImpl
import com.netflix.nfgsdk.internal.GameAppContext
import com.netflix.nfgsdk.internal.session.GameSessionAgent

/**
 * Builds the SDK's platform with its agents, and lets callers wait for one of the agents.
 */
object NetflixPlatformProvider {
    private lateinit var platform: PlatformImpl

    fun createNetflixPlatform(context: GameAppContext): NetflixPlatform {
        // The agents join here as they land, each with the agents it needs first: network (it holds
        // MSL requests until msl is ready); config, fetched through network; msl after config; user
        // after them; the game session after user.
        val agents = arrayOf<Agent>(
            WebClientAgent(context, null, DefaultNetworkStack(context.context)),
            ConfigurationAgentImpl(context, arrayOf("network")),
            MslAgentImpl(context, arrayOf("config")),
            UserAgentImpl(context, arrayOf("config", "msl")),
            GameSessionAgent(context))
        platform = PlatformImpl(context, agents, null)
        return platform
    }

    fun <T : Agent> registerAgentReadyListener(clazz: Class<T>, listener: AgentReadyListener<T>) {
        platform.addAgentListener(clazz, listener)
    }
}
