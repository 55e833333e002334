package app.dependencies

import app.theme.SiteTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The bottom navigation is active once a site is loaded. */
class BottomNavigationActiveFlow(siteConfig: Flow<SiteTheme>) : Flow<Boolean> by siteConfig.map({ true })
