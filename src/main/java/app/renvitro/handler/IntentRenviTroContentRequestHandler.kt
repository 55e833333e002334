/*
 * Opens intent-scheme requests by parsing their intent URL into an Intent and starting it from the
 * application context. IntentFallback is used when no activity resolves the intent. Any other
 * exception is logged and swallowed, so the request is reported handled in every case.
 */
package app.renvitro.handler

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import tordelor.utils.IntentFallback

class IntentRenviTroContentRequestHandler(context: Context) : ContentRequestHandler {

  /**
   * Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, which is added
   * before startActivity.
   */
  private val appContext = context.applicationContext

  override fun canHandle(contentRequest: ContentRequest): Boolean {
    return contentRequest.renviTro.isIntent().also {
      TordelorLog.debug(LogMessage.build("canHandleContentRequest: ", it))
    }
  }

  override fun handle(contentRequest: ContentRequest): ContentRequestAction {
    HandlerLog.trace(this, contentRequest)

    appContext.apply {
      val intentUrl = contentRequest.renviTro.getIntentUrl()
      TordelorLog.debug("open Intent URL $intentUrl")

      try {
        val intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // With the BROWSABLE category added and component and selector cleared, the parsed URL
        // cannot name a specific component to launch.
        intent.component = null
        intent.selector = null

        // The fallback is built before the launch attempt so that the catch below can use it.
        val fallback = IntentFallback(intent, this, intentUrl)

        try {
          intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP
          )
          startActivity(intent)
        }catch (e: ActivityNotFoundException) {
          // Only ActivityNotFoundException reaches the fallback. Parse errors and other failures
          // go to the outer catch.
          fallback.open()
        }


      } catch (e: Exception) {
        TordelorLog.debug("Exception opening intent URL: $e")
      }
    }
    return ContentRequestAction.Handled
  }
}
