/*
 * Builds a two-button alert over the host activity, shows it and returns it, so the caller can
 * dismiss it later; each button runs one lambda.
 */
package dialogs

import activity.HostActivity
import androidx.appcompat.app.AlertDialog
import edu.umass.livingapp.R

/** The dialog shown after the biometric prompt is cancelled: try again, or sign out instead. */
object BiometricUiTitaniumImpl {
    fun showChallengeDialog(host: HostActivity, onRetry: () -> Unit, onFallback: () -> Unit): AlertDialog =
        AlertDialog.Builder(host)
            .setTitle(R.string.biometric_login_title)
            .setMessage(R.string.biometric_login_cancelled)
            .setCancelable(false)
            .setPositiveButton(R.string.biometric_login_retry) { _, _ -> onRetry() }
            .setNegativeButton(R.string.biometric_login_sign_out) { _, _ -> onFallback() }
            .show()
}
