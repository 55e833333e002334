/*
 * Carries a request code, a result code and an optional Intent as a value object.
 */
package app.activity

import android.content.Intent

data class ActivityResultEventPayload(val requestCode: Int, val resultCode: Int, val data: Intent?)
