/*
 * Stores each user's timeout as a Long under a prefixed preferences key, and reads them back by
 * scanning every stored entry for that prefix.
 */
package app.applock

import android.content.SharedPreferences
import androidx.core.content.edit

/** Each user's app-lock timeout, kept in preferences. */
class AppLockRepository(private val preferences: SharedPreferences) {
    fun setTimeout(userId: String, timeout: Long) = preferences.edit { putLong(key(userId), timeout) }

    fun remove(userId: String) = preferences.edit { remove(key(userId)) }

    /** Each user's timeout, in seconds, by user id. */
    fun timeouts(): Map<String, Long> = preferences.all.filterKeys { it.startsWith(PREFIX) }
        .mapNotNull { (key, value) -> (value as? Long)?.let { key.removePrefix(PREFIX) to it } }.toMap()

    /**
     * For example, user u1 is stored under app-lock-timeout-u1; timeouts skips entries that have
     * the prefix but a value that is not a Long.
     */
    private fun key(userId: String) = "$PREFIX$userId"

    private companion object {
        const val PREFIX = "app-lock-timeout-"
    }
}
