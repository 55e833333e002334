/*
 * rootUrl is changed from outside only through setRootUrl, while endpoint can be assigned
 * directly; both start as null.
 */
package app.session

/** The site session the content belongs to: its root URL and its endpoint. */
object ContentSession {
    var rootUrl: String? = null
        private set

    var endpoint: String? = null

    fun setRootUrl(url: String?) {
        rootUrl = url
    }
}
