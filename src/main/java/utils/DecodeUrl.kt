package utils

import android.net.Uri

/** The URL with its percent-escapes decoded. */
fun decodeUrl(url: String): String = Uri.decode(url)
