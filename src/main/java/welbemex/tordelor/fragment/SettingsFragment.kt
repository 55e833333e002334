/*
 * Shows the preference screen and, on every resume, gives the logging switch a
 * LoggingPreferenceListener together with a one-time WorkManager request that runs
 * LoggingTimeoutWorker after five days. The worker turns the logging preference off in the default
 * shared preferences. onCreatePreferences only stores the root key, and onResume inflates the
 * screen from it.
 */
package welbemex.tordelor.fragment

import android.content.Context
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.WorkManager
import edu.umass.livingapp.R
import java.util.concurrent.TimeUnit
import settings.LoggingPreferenceListener

class SettingsFragment : PreferenceFragmentCompat() {

    var preferenceKey: String? = null

    override fun onResume() {
        super.onResume()
        // Inflating here rebuilds the screen on every resume and replaces the earlier preference
        // objects.
        setPreferencesFromResource(R.xml.root_preferences, preferenceKey)

        // If the key is missing or is not a switch, the method returns before any request or
        // listener is created.
        val toggle = findPreference<Preference>(getString(R.string.enable_logging_preference_key)) as? SwitchPreferenceCompat ?: return

        val request = OneTimeWorkRequest.Builder(LoggingTimeoutWorker::class.java)
            .setInitialDelay(5L, TimeUnit.DAYS)
            .build()

        toggle.onPreferenceChangeListener = LoggingPreferenceListener(
            WorkManager.getInstance(requireContext()),
            request
        )
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // A null rootKey keeps the earlier value; if none was ever stored, the root screen is
        // shown.
        if (rootKey != null) {
            preferenceKey = rootKey
        }
    }

    class LoggingTimeoutWorker(appContext: Context, workerParams: WorkerParameters): Worker(appContext, workerParams) {
        override fun doWork(): Result {
            applicationContext.let { ctx ->
                val preferences = PreferenceManager.getDefaultSharedPreferences(ctx)
                // apply writes asynchronously, and the worker reports success without waiting for
                // it.
                preferences.edit().putBoolean(
                    ctx.getString(R.string.enable_logging_preference_key),
                    false
                ).apply()
            }
            return Result.success()
        }
    }
}
