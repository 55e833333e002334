package app.dependencies

import app.theme.SiteTheme
import app.theme.ThemeColors
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The navigation menu's colours for each site theme: the app's own menu colours. */
class NavigationMenuColorsFlow(siteConfig: Flow<SiteTheme>, owner: EntryPointDependenciesImpl) :
    Flow<ThemeColors> by siteConfig.map({ ThemeColors.fromContext(owner.resourceProvider) })
