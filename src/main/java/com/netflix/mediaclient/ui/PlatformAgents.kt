package com.netflix.mediaclient.ui

import com.netflix.mediaclient.service.Agent
import com.netflix.mediaclient.service.AgentReadyListener
import com.netflix.mediaclient.service.NetflixPlatformProvider

/**
 * Runs the block with the platform's agent of that class once the agent is ready; an agent that
 * failed never runs it.
 */
internal fun <T : Agent> withAgent(clazz: Class<T>, block: (T) -> Unit) {
    NetflixPlatformProvider.registerAgentReadyListener(clazz, object : AgentReadyListener<T> {
        override fun onReady(agent: T) = block(agent)

        override fun onFailed() {
        }
    })
}
