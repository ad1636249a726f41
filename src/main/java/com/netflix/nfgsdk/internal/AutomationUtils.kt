/*
 * Writes every entry of the private "nfxpref" shared preferences to the debug log, after a header
 * line that says whether the map is empty.
 */
package com.netflix.nfgsdk.internal

import android.content.Context
import android.util.Log

class AutomationUtils {
  companion object {
    private const val TAG = "AutomationUtils"
    private val INTERESTING_PREFS = listOf("stack", "country", "language", "pft_id", "pft_scenario")

    fun logPreferences(context: Context) {
      val prefs = context.getSharedPreferences("nfxpref", Context.MODE_PRIVATE).all

      when {
        prefs.isEmpty() -> Log.d(TAG, "Preferences map is empty")
        else -> Log.d(TAG, "Logging preferences map:")
      }

      // On an empty map this loop logs nothing past the header.
      prefs.forEach {
        Log.d(TAG, "${it.key}: ${it.value}")
      }
    }
  }
}
