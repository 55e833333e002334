/*
 * Maps an incoming link to a tab index by reading the first navigation response from the hello
 * flow, and holds the callbacks that jobs invoke with that index.
 */
package app.content

import app.api.sequencer.Hello as HelloResponse
import app.api.sequencer.TabList
import renvitro.MutableRenviTro

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class AppLinkHandler(
    val scope: CoroutineScope,
    private val hello: Flow<HelloResponse>,
    val onTabLinked: (tabIndex: Int, linkedTab: ContentRequest) -> Unit,
    val onActiveIndexChanged: (index: Int) -> Unit
) {
    suspend fun getTabIndex(link: MutableRenviTro): Int {
        when {
            link.target?.contains("tordelor_messaging") == true -> {
                return getMessagingTabIndex() ?: 0
            }
        }
        return 0
    }

    suspend fun getMessagingTabIndex(): Int? {
        val response = hello.first()
        val tabs = response.navigation
        if (tabs is TabList) {
            // indexOfFirst gives -1 when no tab is named "messaging"; that becomes null, so
            // getTabIndex falls back to tab 0.
            return tabs.tabs.indexOfFirst { it.name == "messaging" }
                .let { if (it < 0) null else it }
        }
        return null
    }
}
