/*
 * Handles "kgonative" requests, acting only when the host is "resetserver": canHandle checks the
 * scheme through canHandleScheme and logs the result, and handle then runs the injected
 * resetAction and returns Consumed.
 */
package app.urlscheme

import app.content.ContentRequest
import content.pipeline.ContentRequestAction
import content.pipeline.ContentRequestHandler
import logging.logd
import schemes.canHandleScheme

internal class KgoNativeUrlSchemeContentRequestHandler(
    private val resetAction: () -> Unit
) : ContentRequestHandler {
    override fun canHandle(contentRequest: ContentRequest) = canHandleScheme(contentRequest, "kgonative").also {
        logd("canHandleContentRequest: $it")
    }

    override fun handle(contentRequest: ContentRequest): ContentRequestAction {
        return when (contentRequest.renviTro.host) {
            "resetserver" -> {
                resetAction()
                ContentRequestAction.Consumed
            }
            else -> {
                // Any other host yields Failed with the original request and an explanatory
                // reason, and resetAction is not run.
                ContentRequestAction.Failed(
                    contentRequest = contentRequest,
                    reason = "KGO native scheme URLs are only handled when the host is 'resetserver'",
                )
            }
        }
    }
}
