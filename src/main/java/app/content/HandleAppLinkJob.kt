package app.content

import renvitro.MutableRenviTro

class HandleAppLinkJob(private val handler:AppLinkHandler, private val link:MutableRenviTro, private val tab: ContentRequest) {
    suspend operator fun invoke() {
        val tabIndex = handler.getTabIndex(link)
        // Links the tab before switching to it, using the same index.
        handler.onTabLinked(tabIndex, tab)
        handler.onActiveIndexChanged(tabIndex)
    }
}
