/*
 * Downloads a URL in the injected coroutine scope while an indefinite progress message is shown,
 * then opens the result in an external viewer. UI calls switch to the main dispatcher. A
 * file-scheme result is copied into a "shared" folder under the app files directory and exposed as
 * a FileProvider content Uri, and other Uris pass through unchanged. Failures appear as long
 * toasts.
 */
package app.content

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import app.download.DownloadConfig
import app.download.DownloadException
import app.download.DownloadManagerFacade
import app.download.DownloadResult
import app.message.TransientMessageHelper
import edu.umass.livingapp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger as AppLogger
import java.io.File

class ContentDownloader(
	context: Context,
	private val coroutineScope: CoroutineScope,
	private val downloadManagerFacade: DownloadManagerFacade,
	private val downloadConfig: DownloadConfig,
	private val snackbarHelper: TransientMessageHelper
) {
	/**
	 * The application context keeps the download coroutine from holding on to a short-lived
	 * Activity.
	 */
	private val context = context.applicationContext

	/**
	 * This returns true only when encodedPath is non-null and a download was launched. For a null
	 * path the let block is skipped, the result is null and the method returns false.
	 */
	fun startDownloadForRequest(contentRequest: ContentRequest): Boolean {
		return contentRequest.renviTro.encodedPath?.let { path ->
			startDownload(path)
		} != null
	}

	fun startDownload(downloadUrl: String) {
		coroutineScope.launch {
			val snackbar = withContext(Dispatchers.Main) {
				snackbarHelper.show(
					TransientMessageHelper.Message(
						context.getString(R.string.downloading_progress_message),
						indefinite = true
					)
				)
			}
			val downloadResult = downloadManagerFacade.download(downloadUrl)
			// The progress message is dismissed before the result is checked, so it closes on
			// success and on error alike.
			snackbar.dismiss()
			when (downloadResult) {
				is DownloadResult.Success -> {
					// This stays null when the result has no Uri or the file Uri has no path, and
					// the intent then carries null data.
					val downloadFile = downloadResult.uri?.let { uri ->
						if (uri.scheme == "file") {
							(uri.path?.let { path ->
								val origFile = File(path)
								val newDir =
									File(
										downloadConfig.appContext.filesDir,
										"shared"
									)
								if (!newDir.exists()) {
									newDir.mkdirs()
								}
								val newFile = File(newDir, origFile.name)
								// Overwriting lets a later download with the same file name
								// replace the earlier copy.
								origFile.copyTo(newFile, overwrite = true)
								AppLogger.debug("New file ok " + newFile.absolutePath)

								// FileProvider.getUriForFile throws IllegalArgumentException
								// unless a provider with this authority covers the shared folder.
								FileProvider.getUriForFile(
									downloadConfig.appContext,
									context.packageName + ".FileAuthority",
									newFile
								)
							}?:run {
								AppLogger.debug("No path in Uri $uri")
								null
							}).also {
								AppLogger.debug("Converted download Uri $uri to content Uri: $it")
							}
						}
						else {
							AppLogger.debug("Not converting download Uri $uri to content Uri")
							uri
						}
					}
					AppLogger.debug("Attempting to open downloaded file: $downloadFile")
					Intent(Intent.ACTION_VIEW)
						.setDataAndType(downloadFile, downloadResult.contentType)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
						.run {
							try {
								downloadConfig.appContext.startActivity(this)
							}
							catch (e: ActivityNotFoundException) {
								AppLogger.error(
									e = e,
									s = "Unable to open file"
								)
								val errorMessage =
									downloadConfig.resourceProvider.getString(R.string.error_no_app_to_handle_file_type)
								withContext(Dispatchers.Main) { Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show() }
							}
						}
				}
				is DownloadResult.Error -> {
					AppLogger.error(
						e = downloadResult.error,
						s = "Download error"
					)
					// Only DownloadException messages reach the user; any other error is logged
					// and nothing more.
					when (downloadResult.error) {
						is DownloadException -> downloadResult.error.message?.let {
							withContext(Dispatchers.Main) { Toast.makeText(context, it, Toast.LENGTH_LONG).show() }
						}
						else -> {}
					}
				}
			}
		}
	}
}
