/*
 * A value holding a request code, a result code and an optional Intent, compared by value.
 */
package app.activity

import android.content.Intent

data class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?)
