/*
 * Maps a site id to the title of its SiteProfile.byId entry, or null for unknown ids.
 */
package app.dependencies

import app.siteprofile.SiteProfile

object SiteProfileLookup : (String) -> Any? {
    override fun invoke(siteIdValue: String): Any? {
        val site = SiteProfile.byId[siteIdValue];
        val siteTitle = site?.title
        return siteTitle
    }
}
