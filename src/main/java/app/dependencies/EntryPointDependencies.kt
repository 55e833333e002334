package app.dependencies

import android.view.View
import app.activity.ActivityResult
import pipeline.ContentController
import app.content.AppLinkHandler
import app.content.Condition
import app.content.ConnectivityMessageViewModel
import app.content.ContentInitializer
import app.content.viewmodel.ScreenViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import loginparams.LoginParamsHandler

/**
 * What the entry points read from the graph: the content screen's parts, the login callback's
 * handler and the app lock that the application starts.
 */
interface EntryPointDependencies {
    val activityResults: MutableSharedFlow<ActivityResult>
    val transientMessages: ScreenViewModel
    val connectivityMessageViewModel: ConnectivityMessageViewModel
    val contentPresenter: Condition
    val contentActionHandler: AppLinkHandler
    val offlineFlag: MutableStateFlow<Boolean>
    val contentNavigationCoordinator: ContentInitializer
    val loginParamsHandler: LoginParamsHandler
    val contentController: ContentController
    val rootViewState: MutableStateFlow<View?>

    fun startAppLock()
    fun configureLockScreen()
}
