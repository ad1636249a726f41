package com.netflix.mediaclient.service.platform.android

import android.content.Context
import com.netflix.mediaclient.service.platform.PlatformServices

/**
 * The Android system's services: its application context.
 */
class AndroidPlatformServices(val context: Context) : PlatformServices()
