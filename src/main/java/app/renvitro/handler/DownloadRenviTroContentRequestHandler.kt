/*
 * Claims requests flagged as downloads and leaves the decision to the injected predicate.
 * StartDownloadReference has the matching shape for this predicate.
 */
package app.renvitro.handler

import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler

class DownloadRenviTroContentRequestHandler(
  private val downloadPredicate: (ContentRequest) -> Boolean,
) : ContentRequestHandler {

  override fun canHandle(contentRequest: ContentRequest): Boolean {
    return contentRequest.renviTro.isDownload.also {
      TordelorLog.debug(LogMessage.build("canHandleContentRequest: ", it))
    }
  }

  override fun handle(contentRequest: ContentRequest): ContentRequestAction {
    HandlerLog.trace(this, contentRequest)
    // A true result marks the request Handled. A false result yields Pending with a null cause
    // message, so the request stays unresolved.
    return if (downloadPredicate(contentRequest)) {
      ContentRequestAction.Handled
    } else {
      ContentRequestAction.Pending(contentRequest, null)
    }
  }
}
