/*
 * A bound function reference to a ContentDownloader that takes one ContentRequest and returns
 * nothing. This lets a downloader be passed where a function returning Unit is expected.
 */
package app.dependencies

import app.content.ContentDownloader
import app.content.ContentRequest
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * The result of startDownload is discarded so the reference fits a Unit-returning Function1.
 */
internal class DownloadRequestStarter(receiver: Any?): AdaptedFunctionReference(
    1,
    receiver,
    ContentDownloader::class.java,
    "startDownload",
    "startDownload(Lmodolabs/tordelor/content/ContentRequest;)Z",
    8
),
    Function1<ContentRequest, Any?> {
    /**
     * The receiver must be a ContentDownloader, or this cast throws ClassCastException.
     */
    override fun invoke(request: ContentRequest) {
        (receiver as ContentDownloader).startDownloadForRequest(request)
    }
}
