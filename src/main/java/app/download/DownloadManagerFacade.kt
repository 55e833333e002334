package app.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.webkit.CookieManager
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import logging.Logger
import app.resources.ResourceProvider
import app.webview.HttpClientProvider
import edu.umass.livingapp.R
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Downloads files using the system [DownloadManager].
 */
class DownloadManagerFacade(
    context: Context,
    private val resourceProvider: ResourceProvider
) {

    /**
     * The receiver is registered and unregistered on this same application context.
     */
    private val appContext = context.applicationContext

    suspend fun download(url: String): DownloadResult {
        val request = DownloadManager.Request(Uri.parse(url)).apply {
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            setVisibleInDownloadsUi(true)

            val webRequest = HttpClientProvider.newRequestBuilder(url)
            if (webRequest != null) {
                // Only the first value of each header is forwarded. A header named exactly
                // "cache-control" is sent as "no-cache".
                webRequest.build().headers.toMultimap().forEach { (key, value) ->
                    value.firstOrNull()?.let { header ->
                        this.addRequestHeader(key, if (key == "cache-control") "no-cache" else header)
                    }
                }
            }

            // Cookies come from the WebView cookie store, so the download carries the same session
            // as the page.
            addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url))
        }

        // Catching Throwable also turns DownloadException into an Error result instead of
        // rethrowing; a cancelled caller stops.
        return try {
            Logger.debug("Downloading $url")

            val cursor = enqueueAndAwait(request)
            cursor.use { it.toDownloadResult() }
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            DownloadResult.Error(e)
        }
    }

    /**
     * Enqueues the request and suspends until the download-complete broadcast for it arrives.
     */
    private suspend fun enqueueAndAwait(request: DownloadManager.Request) = suspendCancellableCoroutine<Cursor> { cont ->

        // Generic description since the file name is not known yet.
        request.setDescription(resourceProvider.getString(R.string.toast_starting_download))

        // The receiver is registered before enqueue so that the completion broadcast cannot arrive
        // with nobody listening.
        var downloadId = -1L
        val receiver = DownloadCompleteReceiver(cont, this) { downloadId }
        ContextCompat.registerReceiver(appContext, receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED)

        downloadId = downloadManager.enqueue(request)

        // remove the enqueued download when the coroutine is cancelled while it is still running
        cont.invokeOnCancellation {
            // This deletes the download entry from DownloadManager along with any partial file.
            downloadManager.remove(downloadId)
            appContext.unregisterReceiver(receiver)
        }
    }

    /**
     * The cursor must already be on the download's row, which the receiver ensures through
     * moveToFirst.
     */
    private fun Cursor.toDownloadResult(): DownloadResult {
        return when (readStatus()) {

            DownloadManager.STATUS_SUCCESSFUL -> {

                val uri = downloadManager.getUriForDownloadedFile(getLong(getColumnIndex(DownloadManager.COLUMN_ID)))
                val contentType = getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE).let { index ->
                    if (isNull(index)) null
                    else getString(index)
                }
                val filename = getColumnIndex(DownloadManager.COLUMN_TITLE).let { index ->
                    if (isNull(index)) null
                    else getString(index)
                }
                // A missing total size is reported as 0 bytes.
                val totalBytes = getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES).let { index ->
                    if (isNull(index)) 0L
                    else getLong(index)
                }

                DownloadResult.Success(uri, contentType, filename, totalBytes)
            }

            DownloadManager.STATUS_FAILED -> {
                val reason = getColumnIndex(DownloadManager.COLUMN_REASON).let { index ->
                    if (!isNull(index)) getInt(index)
                    else null
                }

                // The reason is a DownloadManager code. The message shows "null" when that column
                // is null.
                DownloadResult.Error(Exception("Error code: $reason"))
            }

            else -> {
                // Paused, pending, running and null statuses all end here.
                DownloadResult.Error(Exception("Unknown status: ${readStatus()}"))
            }
        }
    }

    /**
     * @return The status of a download entry, or null if it is not set. One of:
     * - [DownloadManager.STATUS_FAILED]
     * - [DownloadManager.STATUS_PAUSED]
     * - [DownloadManager.STATUS_PENDING]
     * - [DownloadManager.STATUS_RUNNING]
     * - [DownloadManager.STATUS_SUCCESSFUL]
     */
    private fun Cursor.readStatus(): Int? = getColumnIndex(DownloadManager.COLUMN_STATUS).let { columnIndex ->
        if (isNull(columnIndex)) null
        else getInt(columnIndex)
    }

    /**
     * The service is looked up on every access. The !! assumes the system always provides it.
     */
    private val downloadManager: DownloadManager
        get() = appContext.getSystemService<DownloadManager>()!!

    /**
     * Resumes the associated continuation with a [Cursor] for the finished download.
     * Cancels it if the broadcast Intent is null or the download ID of the Intent does not match
     * the one of the Cursor from the DownloadManager. Fails it if the Intent has no download ID
     * or an unexpected action. Unregisters itself after the first broadcast for its download.
     */
    private class DownloadCompleteReceiver(
        private val continuation: CancellableContinuation<Cursor>,
        private val facade: DownloadManagerFacade,
        private val enqueuedId: () -> Long
    ): BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when {

                intent == null -> {
                    Logger.warn("Received download broadcast, but Intent is null")
                    continuation.cancel(Exception("Intent is null"))
                }

                intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {

                    // A missing extra yields -1. Any negative ID is treated as absent.
                    val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

                    when {
                        // Another download's broadcast: this receiver waits on for its own.
                        downloadId >= 0 && downloadId != enqueuedId() -> return
                        downloadId >= 0 -> {

                            val cursor = facade.downloadManager.query(DownloadManager.Query().setFilterById(enqueuedId()))

                            // The row's ID is rechecked against the broadcast's ID before the
                            // cursor is handed on.
                            if (cursor.moveToFirst() && cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)) == downloadId)
                                continuation.resume(cursor)
                            else {
                                Logger.warn("Download ID mismatch between broadcast Intent and Cursor from DownloadManager")
                                cursor.close()
                                continuation.cancel(null)
                            }
                        }
                        else -> {
                            Logger.warn("No download ID in broadcast Intent")
                            continuation.resumeWithException(DownloadException(facade.resourceProvider.getString(R.string.generic_error_description)))
                        }
                    }
                }

                else -> {
                    Logger.warn("Received download broadcast, but Intent action is not ${DownloadManager.ACTION_DOWNLOAD_COMPLETE}, is ${intent.action}")
                    continuation.resumeWithException(Exception("Unexpected action: ${intent.action}"))
                }
            }

            // The receiver is unregistered whichever branch ran, so only the first broadcast for
            // this download is ever handled; a cancel has unregistered it already.
            if (!continuation.isCancelled) facade.appContext.unregisterReceiver(this)
        }
    }
}
