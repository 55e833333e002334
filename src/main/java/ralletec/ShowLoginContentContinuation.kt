/*
 * Starts TabLoginActivity for result with request code 30, the same code
 * ExternalLoginContentPresenter watches for to clear loginInProgress on cancellation.
 */
package ralletec

import android.content.Context
import android.content.Intent

import edu.umass.livingapp.R

import extras.LoginExtras

import java.io.Serializable

import renvitro.RenviTro

import welbemex.tordelor.activity.TabLoginActivity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

import launcher.IntentLauncher

internal suspend fun ExternalLoginContentPresenter.showLoginContent(
    renviTro: RenviTro,
    context: Context,
    activityResultFlow: Flow<Int>
) {
    // The target is whatever activity the lifecycle monitor currently reports.
    val activity = activityLifecycleMonitor.getActivity()
    val loginActivityIntent = Intent(activity, TabLoginActivity::class.java).apply {
        putExtra("LoginActivity", LoginExtras.create(renviTro, null))
        // This suspends until activityResultFlow emits. Its first Int is boxed, which is
        // Serializable, and stored under a key read from a string resource.
        putExtra(
            context.getString(R.string.top_navigation_bar_theme_background_color),
            activityResultFlow.first() as Serializable
        )

    }
    IntentLauncher.startForResult(activity, loginActivityIntent, 30)
}
