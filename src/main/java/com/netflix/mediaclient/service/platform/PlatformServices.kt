package com.netflix.mediaclient.service.platform

/**
 * The services of the system the SDK runs on, installed once when the SDK starts.
 */
abstract class PlatformServices {
    companion object {
        var installed: PlatformServices? = null
            private set

        fun install(services: PlatformServices) {
            installed = services
        }
    }
}
