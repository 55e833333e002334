/*
 * Turns requests whose type is "app" into an app switch: the plain URL is unwrapped, normalised
 * and emitted on the resolver's switch channel from the given coroutine scope. The request is
 * reported Handled at once, even when the plain URL is null and nothing is emitted.
 */
package app.renvitro.handler

import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import app.webview.AppSwitch
import app.webview.LaunchUrlResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tordelor.utils.MimeUtils
import tordelor.utils.UrlUtils

class AppSwitchRenviTroContentRequestHandler(
  private val siteRequestRepository: LaunchUrlResolver,
  private val coroutineScope: CoroutineScope
) : ContentRequestHandler {

  override fun canHandle(contentRequest: ContentRequest): Boolean {
    // Only an exact "app" type string matches, and the result is logged before it is returned.
    return (contentRequest.renviTro.type == "app").also {
      TordelorLog.debug(LogMessage.build("canHandleContentRequest: ", it))
    }
  }

  override fun handle(contentRequest: ContentRequest): ContentRequestAction {
    HandlerLog.trace(this, contentRequest)

    // The converted URL serves as both baseUrl and fullUrl of the switch request
    contentRequest.renviTro.plainUrl?.let { plainUrl ->
      val url = UrlUtils.normalizeUrl(MimeUtils.extractUrl(plainUrl))
      // emit is a suspend call, so it runs in a coroutine launched on the scope, and handle
      // returns before it completes.
      coroutineScope.launch {
        siteRequestRepository.switchChannel.emit(
          AppSwitch(
            baseUrl = url,
            fullUrl = url
          )
        )
      }
    }

    return ContentRequestAction.Handled
  }
}
