/*
 * Holds the dependencies that handler objects are built from, and creates biometric challenge UIs.
 * ActivityLookupFunction reads its public activityLifecycleMonitor, and
 * BiometricChallengeUiReference forwards to createBiometricAuthenticationChallengeUi. Of the
 * constructor parameters, only coroutineScope and activityLifecycleMonitor are used by the class's
 * own method.
 */
package app.renvitro.handler

import android.content.Context
import app.activity.ActivityLifecycleMonitor
import app.api.sequencer.SitesApiResponse
import app.content.ContentDownloader
import app.content.ContentRequest
import content.pipeline.ContentRequestHandler
import app.webview.LaunchUrlResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import login.biometric.BiometricChallengeUi
import loginparams.LoginParamsHandler

class RenviTroContentRequestHandlerDefaultFactory(
  private val coroutineScope: CoroutineScope,
  private val context: Context,
  private val loginParamsHandler: LoginParamsHandler,
  private val siteRequestRepository: LaunchUrlResolver,
  private val sitesApiResponse: Flow<SitesApiResponse?>,
  val activityLifecycleMonitor: ActivityLifecycleMonitor,
  private val contentDownloader: ContentDownloader,
  private val handlerProvider: () -> ContentRequestHandler,
  private val onRequest: (ContentRequest) -> Unit,
  private val topNavigationBarThemeBackgroundColor: StateFlow<Int?>,
) {

  /**
   * Gets an activity from the monitor, which may suspend, and builds the challenge UI on the
   * shared scope. The event id is passed as its url, onSuccess becomes the login request and
   * onFail the fallback request.
   */
  internal suspend fun createBiometricAuthenticationChallengeUi(
    eventId: String,
    onSuccess: (String) -> Unit,
    onFail: (String) -> Unit,
  ): BiometricChallengeUi {
    val activity =
      activityLifecycleMonitor.getActivity()
    return BiometricChallengeUi(
      activity = activity,
      coroutineScope = coroutineScope,
      url = eventId,
      doLoginRequest = onSuccess,
      onFallbackRequest = onFail,
    )
  }
}
