/*
 * Maps the logging switch's new value to one unique WorkManager job: enqueue it on true, cancel it
 * otherwise.
 */
package settings

import androidx.preference.Preference
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

/**
 * Follows the logging switch: turned on, it enqueues [request], the work that turns logging off
 * again, in place of any earlier one; turned off, it cancels that work. The switch keeps the new value.
 */
class LoggingPreferenceListener(
    private val workManager: WorkManager,
    private val request: OneTimeWorkRequest,
) : Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Only a Boolean true enqueues; false or any other value cancels.
        if (newValue == true) {
            // REPLACE drops any earlier request under the same name, so only the newest is left.
            workManager.enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        } else {
            workManager.cancelUniqueWork(WORK_NAME)
        }
        // Returning true lets the preference store the new value.
        return true
    }

    companion object {
        /** The name the work is enqueued under, one at a time. */
        const val WORK_NAME = "logging_timeout"
    }
}
