/*
 * Wraps a shown Snackbar so callers can dismiss it without depending on the Snackbar type.
 */
package app.message

import com.google.android.material.snackbar.Snackbar

/** A message that TransientMessageHelper shows; dismiss() takes it away. */
class TransientMessage(private val snackbar: Snackbar) {
    fun dismiss() = snackbar.dismiss()
}
