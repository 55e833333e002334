/*
 * Claims native requests and tries to open them through ExternalAppLauncher, using an activity
 * from the injected provider. A successful launch returns Handled. A missing activity or a false
 * launch result returns Pending with a cause message, which leaves the request unresolved.
 */
package app.renvitro.handler

import activity.HostActivity
import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import tordelor.utils.ExternalAppLauncher

class NativeRenviTroContentRequestHandler(
  private val nativeActivityProvider: () -> HostActivity?
) : ContentRequestHandler {

  override fun canHandle(contentRequest: ContentRequest): Boolean {
    return contentRequest.renviTro.isNative().also {
      TordelorLog.debug(LogMessage.build("canHandleContentRequest: ", it))
    }
  }

  override fun handle(contentRequest: ContentRequest): ContentRequestAction {
    HandlerLog.trace(this, contentRequest)

    // The provider may return null, as ActivityLookupFunction does when no activity is current. In
    // that case handle returns before any launch is attempted.
    val activity = nativeActivityProvider()
      ?: return ContentRequestAction.Pending(
        contentRequest = contentRequest,
        causeMessage = "Unable to get Activity"
      )

    return if (ExternalAppLauncher.open(activity, contentRequest.renviTro)) {
      ContentRequestAction.Handled
    } else {
      ContentRequestAction.Pending(contentRequest, "Unable to open native URL")
    }
  }
}
