/*
 * Lists the MIME types kept in the app, and pulls an embedded web address out of an app link.
 */
package tordelor.utils

import android.net.Uri

/** MIME types the app shows itself, and the web address carried inside an app link. */
object MimeUtils {
  /** Types the web view displays, so links to them are not sent to another app. */
  val types: Set<String> = setOf(
    "text/html",
    "application/xhtml+xml",
    "text/plain",
    "image/jpeg",
    "image/png",
    "image/gif",
    "image/webp",
    "image/svg+xml",
  )

  /**
   * The http(s) address inside [url] (as in kgo://app/https://host/path), without the app's own
   * _renvitro_ and _ralletec_ parameters; [url] itself when it carries none.
   */
  fun extractUrl(url: String): String {
    val embedded = Regex("https?://\\S+").find(Uri.decode(url))?.value ?: return url
    val uri = Uri.parse(embedded)
    // An address that is opaque or has no query is returned as it was found.
    if (uri.isOpaque || uri.query == null) return embedded
    val builder = uri.buildUpon().clearQuery()
    uri.queryParameterNames
      .filterNot { it.startsWith("_renvitro_") || it.startsWith("_ralletec_") }
      .forEach { name -> uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) } }
    return builder.build().toString()
  }
}
