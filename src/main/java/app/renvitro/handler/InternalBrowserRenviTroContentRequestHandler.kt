/*
 * Claims external requests whose _renvitro_nativebrowser is exactly "internal" and passes them to
 * the injected openInternalPage callback. The request is reported handled without any check of the
 * outcome.
 */
package app.renvitro.handler

import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler

class InternalBrowserRenviTroContentRequestHandler(
  private val openInternalPage: (ContentRequest) -> Unit,
) : ContentRequestHandler {

  override fun canHandle(contentRequest: ContentRequest): Boolean {
    return with(contentRequest.renviTro) {
      (isExternal && getParameter("_renvitro_nativebrowser") == "internal").also {
        TordelorLog.debug(LogMessage.build("canHandleContentRequest: ", it))
      }
    }
  }

  override fun handle(contentRequest: ContentRequest): ContentRequestAction {
    HandlerLog.trace(this, contentRequest)
    openInternalPage(contentRequest)
    return ContentRequestAction.Handled
  }
}
