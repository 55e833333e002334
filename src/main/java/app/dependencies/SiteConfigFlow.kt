package app.dependencies

import app.api.sequencer.KgoConfig
import app.theme.SiteTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * The site's theme, one for each site config that the server answers; its url is the site's
 * root. The answers carry no colours, so the screens keep their own.
 */
class SiteConfigFlow(pageConfiguration: Flow<KgoConfig?>) :
    Flow<SiteTheme> by pageConfiguration.filterNotNull().map({ SiteTheme(url = it.rootUrl) })
