package app.content

/** Where a site's theme comes from. */
typealias ThemeUrl = String
