package app.download

/**
 * A download failure whose message is meant for the user.
 */
class DownloadException(message: String) : Exception(message)
