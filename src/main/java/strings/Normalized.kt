package strings

/** The text without surrounding blanks, or null when there is no text left. */
fun String?.normalized(): String? = this?.trim()?.takeIf { it.isNotEmpty() }
