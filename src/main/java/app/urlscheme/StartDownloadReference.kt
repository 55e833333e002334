/*
 * Wraps ContentDownloader.startDownloadForRequest as a (ContentRequest) -> Boolean, the shape
 * WebCalUrlSchemeContentRequestHandler expects for onRequest.
 */
package app.urlscheme

import app.content.ContentDownloader
import app.content.ContentRequest

internal class StartDownloadReference(private val contentDownloader: ContentDownloader) : (ContentRequest) -> Boolean {
    override fun invoke(contentRequest: ContentRequest): Boolean {
        return contentDownloader.startDownloadForRequest(contentRequest)
    }
}
