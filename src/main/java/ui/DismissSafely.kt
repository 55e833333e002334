/*
 * Dismisses a dialog only while it shows, swallowing the window manager's error for a detached
 * window.
 */
package ui

import android.app.Dialog

/** Dismisses a dialog if it still shows, ignoring a window that has already gone with its activity. */
fun Dialog.dismissSafely() {
    try {
        // The isShowing check keeps a dismissed dialog from being dismissed again.
        if (isShowing) dismiss()
    } catch (e: IllegalArgumentException) {
        // the window was already detached
    }
}
