package app.applock

import android.content.SharedPreferences
import androidx.core.content.edit

/** Each user's app-lock timeout, kept in preferences. */
class AppLockRepository(private val preferences: SharedPreferences) {
    fun setTimeout(userId: String, timeout: Long) = preferences.edit { putLong(key(userId), timeout) }

    fun remove(userId: String) = preferences.edit { remove(key(userId)) }

    private fun key(userId: String) = "app-lock-timeout-$userId"
}
