/*
 * Lets a dialog button open the device's wireless settings or do nothing further, depending on an
 * action code fixed at construction. The index of the clicked button is ignored, so the action
 * code alone decides what happens.
 */
package app.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

/**
 * A button of a dialog shown over [activity]: [action] 1 opens the device's network settings, any
 * other value only closes the dialog.
 */
class ActivityDialogListener(private val activity: Activity, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (action == 1) activity.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
    }
}
