/*
 * Java-facing static wrappers: initialize() hands the application instance to PreferenceStore, and
 * getPreferences() reads the app preferences from it.
 */
package prefs

import android.content.SharedPreferences
import app.prefs.PreferenceStore
import welbemex.tordelor.application.TordelorApplication

/** The app preferences, as the Java screens reach them. */
object PreferenceUtils {
    @JvmStatic
    fun initialize() = PreferenceStore.init(TordelorApplication.instance)

    @JvmStatic
    fun getPreferences(): SharedPreferences = PreferenceStore.getAppPreferences()
}
