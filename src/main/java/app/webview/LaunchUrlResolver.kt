package app.webview

import android.content.SharedPreferences
import android.os.Bundle
import androidx.core.content.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class LaunchUrlResolver(arguments: Bundle, val prefs: SharedPreferences) {

    /**
     * Trimmed, and empty when the bundle lacks TordelorURL.
     */
    val launchUrl: String = arguments.getString("TordelorURL")?.trim().orEmpty()

    /** The preferences that the URLs are kept in, as the app switch names them. */
    val preferences: SharedPreferences get() = prefs

    // Uses the bundle URL unless it matches the stored launch URL; then prefers the stored TordelorURL preference
    fun resolveLaunchUrl(): String {
        return launchUrl.takeUnless { it == prefs.getString("launch_url", null)?.trim() }
            ?: prefs.getString("TordelorURL", null)?.trim()
            ?: launchUrl
    }

    /**
     * replay = 1 hands late collectors the latest switch, and the unbounded buffer keeps tryEmit
     * from failing.
     */
    val switchChannel: MutableSharedFlow<UrlSwitch> = MutableSharedFlow(
        replay = 1,
        extraBufferCapacity = Int.MAX_VALUE
    )
    val switchFlow: SharedFlow<UrlSwitch> = switchChannel.asSharedFlow()

    /** The switches, as the modal content follows them. */
    val state: Flow<UrlSwitch> get() = switchFlow

    /** Sites lists to fetch; ApiSequencer answers each with its siteRequestResult. */
    val siteRequests = MutableSharedFlow<SiteRequest>(extraBufferCapacity = 1)

    val locationSwitch = lazy { LocationSwitch(resolveLaunchUrl(), resolveLaunchUrl()) }

    init {
        // Must run before launch_url is overwritten, or resolveLaunchUrl would always see a match.
        switchChannel.tryEmit(locationSwitch.value)
        // edit without commit = true writes asynchronously through apply.
        prefs.edit { putString("launch_url", launchUrl) }
    }
}
