/*
 * Returns Android's default shared preferences for the owner's application context, looked up
 * again on every call.
 */
package app.dependencies

import android.content.SharedPreferences
import androidx.preference.PreferenceManager

class DefaultPreferencesProvider(private val owner: EntryPointDependenciesImpl) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(owner.applicationContext)
    }
}
