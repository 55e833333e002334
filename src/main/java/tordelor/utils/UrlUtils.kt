/*
 * Makes sure a user-typed address has a scheme.
 */
package tordelor.utils

/** Small rewrites that make user-given URLs usable as site addresses. */
object UrlUtils {
  /** Trimmed, with https:// put in front when the URL names no scheme. */
  fun normalizeUrl(url: String): String {
    val trimmed = url.trim()
    return if (Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:").containsMatchIn(trimmed)) trimmed else "https://$trimmed"
  }
}
