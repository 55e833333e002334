/*
 * Clears the data of every origin held by the process-wide WebStorage, so every web view in the
 * app loses it.
 */
package app.storage

import android.content.Context
import android.webkit.WebStorage

/** The web storage that pages keep in the app. */
object AppStorage {
    /** Deletes the storage of every site the pages came from. */
    fun clear(context: Context) {
        WebStorage.getInstance().deleteAllData()
    }
}
