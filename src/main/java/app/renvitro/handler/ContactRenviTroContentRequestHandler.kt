/*
 * Claims contact requests, opens their plain URL through TordelorUtils.openUrl with the stored
 * context, and reports the request handled.
 */
package app.renvitro.handler

import android.content.Context
import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import tordelor.utils.TordelorUtils

class ContactRenviTroContentRequestHandler(private val context: Context) : ContentRequestHandler {

  override fun canHandle(contentRequest: ContentRequest): Boolean {
    return contentRequest.renviTro.isContact().also {
      TordelorLog.debug(LogMessage.build("canHandleContentRequest: ", it))
    }
  }

  override fun handle(contentRequest: ContentRequest): ContentRequestAction {
    HandlerLog.trace(this, contentRequest)
    // The outcome of openUrl is not checked, so Handled is returned whatever happens here.
    TordelorUtils.openUrl(
      context,
      contentRequest.renviTro.plainUrl
    )
    return ContentRequestAction.Handled
  }
}
