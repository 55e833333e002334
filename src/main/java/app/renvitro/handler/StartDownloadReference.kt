/*
 * Exposes ContentDownloader.startDownloadForRequest as a plain function value and returns its
 * Boolean result unchanged, in the predicate shape DownloadRenviTroContentRequestHandler takes.
 */
package app.renvitro.handler

import app.content.ContentRequest
import app.content.ContentDownloader

class StartDownloadReference(
  private val receiver: ContentDownloader, // startDownload
) : (ContentRequest) -> Boolean {

  override fun invoke(contentRequest: ContentRequest): Boolean {
    return receiver.startDownloadForRequest(contentRequest)
  }
}
