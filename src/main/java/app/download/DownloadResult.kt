package app.download

import android.net.Uri

/**
 * Models the outcome of a download request.
 */
sealed class DownloadResult {

    /**
     * Gets emitted on successful download.
     */
    data class Success(
        val uri: Uri?,
        val contentType: String?,
        val filename: String?,
        val totalBytes: Long
    ): DownloadResult()

    /**
     * Gets emitted if there was an error downloading the file.
     */
    data class Error(val error: Throwable): DownloadResult()
}
