package app.content.viewmodel

import app.theme.BrowserControlTheme
import app.theme.SiteTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// Emits the browser control theme of each site theme, or null when there is no site theme
class InternalBrowserControlFlow(
    private val siteThemes: Flow<SiteTheme?>
): Flow<BrowserControlTheme?> by siteThemes.map({ it?.browserControlTheme })
