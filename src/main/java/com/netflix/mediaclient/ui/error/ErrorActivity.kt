/*
 * Callers build the intent with intentFor, which stores the Status under a private key. onCreate
 * reads the Status back and shows messageFor's text in a dialog. Closing that dialog by any means
 * finishes the activity. LoginActivity also uses messageFor for its inline error line.
 */
package com.netflix.mediaclient.ui.error

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity
import com.netflix.nfgsdk.R

/**
 * Shows a status to the user; the screen closes with its dialog.
 */
class ErrorActivity : SdkBaseActivity() {
    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName
        get() = NetflixActivityStateManager.NetflixActivityName.ErrorActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Expects the extra set by intentFor. Each onCreate, including one after recreation,
        // builds and shows a new dialog.
        AlertDialog.Builder(this)
            .setMessage(messageFor(this, intent.getSerializableExtra(STATUS) as Status))
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { finish() }
            .show()
    }

    companion object {
        private const val STATUS = "status"

        fun intentFor(context: Context, status: Status): Intent =
            Intent(context, ErrorActivity::class.java).putExtra(STATUS, status)

        /**
         * The server's message when it gave one, else the text of the status code.
         */
        fun messageFor(context: Context, status: Status): String = status.message ?: when (status.statusCode) {
            // For example, a status with no message and code NO_CONNECTIVITY shows
            // status_no_connectivity. Any code not listed puts its enum name into status_error.
            StatusCode.NO_CONNECTIVITY -> context.getString(R.string.status_no_connectivity)
            StatusCode.NGP_OFFLINE_TOKEN_EXPIRED -> context.getString(R.string.status_offline_token_expired)
            else -> context.getString(R.string.status_error, status.statusCode.name)
        }
    }
}
