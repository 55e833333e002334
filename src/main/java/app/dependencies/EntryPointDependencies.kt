package app.dependencies

import app.activity.ActivityResult
import app.content.ConnectivityMessageViewModel
import app.content.ViewModel
import app.locationstate.LocationState
import app.site.SiteState
import app.url.UrlHandler
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Dependencies the entry point reads; most getters are nullable, so callers must handle missing
 * state.
 */
interface EntryPointDependencies {
    val urlHandler: UrlHandler
    fun getPageState() : ConnectivityMessageViewModel?
    fun getNavigationState() : app.content.Condition?
    fun getLoginStatus(): StateFlow<Boolean>
    fun getLocationState() : LocationState?
    fun getPageFlow(): SharedFlow<ActivityResult?>
    fun getMenuState() : app.content.AppLinkHandler?
    fun getSiteState() : SiteState?

    fun refreshState()
    fun reset()
    fun getContentRequest(): ViewModel
}
