package links

/** Link prefixes that the app itself answers. */
object UrlSchemes {
    /** The app's own scheme: a login callback link, opened on its own without the tabs. */
    const val PLAIN_URL_NO_TABS = "edu.umass.livingapp://"
}
