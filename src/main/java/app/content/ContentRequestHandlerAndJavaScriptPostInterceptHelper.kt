/*
 * Bundles a content request handler with a URL request handler into one value.
 */
package app.content

import content.pipeline.ContentRequestHandler

data class ContentRequestHandlerAndJavaScriptPostInterceptHelper(
  val contentRequestHandler: ContentRequestHandler,
  val javaScriptPostInterceptHelper: UrlRequestHandler
)
