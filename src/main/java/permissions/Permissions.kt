/*
 * Gives each permission request a fresh request code and keeps its callback until
 * handlePermissionResult receives that code, then removes the callback and calls it. The map and
 * the counter are both guarded by the map's lock, so concurrent requests get distinct codes.
 */
package permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import tordelor.utils.ListOfObjects

/** The answers still awaited, by request code. */
private val pending = mutableMapOf<Int, ListOfObjects.Callback>()
/**
 * Codes start at 100 and go up by one per request.
 */
private var nextRequestCode = 100

fun isPermissionGranted(context: Context, permission: String) =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

/** Asks for [permission]; [callback] hears onFirstClick when it is granted and onSecondClick when it is not. */
fun requestPermission(activity: Activity, permission: String, callback: ListOfObjects.Callback) {
    val requestCode = synchronized(pending) { nextRequestCode++.also { pending[it] = callback } }
    ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
}

/** Hands the answer to a request made through [requestPermission] to its callback. */
fun handlePermissionResult(requestCode: Int, grantResults: IntArray) {
    // An unknown or already answered code is ignored.
    val callback = synchronized(pending) { pending.remove(requestCode) } ?: return
    // An empty result array counts as refused, as does a single denied permission.
    if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) callback.onFirstClick() else callback.onSecondClick()
}
