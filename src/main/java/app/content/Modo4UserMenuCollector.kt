/*
 * Turns each pairing of the latest non-null user menu and navigation settings into one toolbar
 * item and publishes it on the main thread. The combine step builds the item from the current site
 * theme, the menu's title or icon URL, and an encoded path derived from the open label. The flow
 * collector then replaces the toolbar's item list with a one-element list. RenviTroCreator must be
 * initialized before the first pairing, or the exception escapes through collect.
 */
package app.content

import app.api.sequencer.NavigationMenuApiResponse
import app.api.sequencer.UserMenuApiResponse
import kotlinx.coroutines.flow.first
import app.toolbar.ToolbarItem
import app.toolbar.ToolbarViewModel
import app.usermenu.PresentUserMenuTask
import edu.umass.livingapp.R
import renvitro.RenviTroCreator
import renvitro.RenviTroImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filterNotNull

class Modo4UserMenuCollector(
  private val initializer: ContentInitializer,
  private val toolbar: ToolbarViewModel
) {

  suspend operator fun invoke(scope: CoroutineScope) {
    val menus = initializer.apiSequencer.userMenu
    val navigationMenus = initializer.apiSequencer.navigationSettings.filterNotNull()
    // combine waits until both flows have emitted once, then re-runs on every later emission from
    // either, using the latest value of each.
    combine(menus.filterNotNull(), navigationMenus) { userMenuApiResponse, navigationMenu ->
      UserMenuCombiner(initializer).combine(userMenuApiResponse, navigationMenu)
    }.collect(UserMenuFlowCollector(toolbar))
  }

  class UserMenuCombiner(private val initializer: ContentInitializer) {
    suspend fun combine(userMenuApiResponse: UserMenuApiResponse, navigationMenu: NavigationMenuApiResponse): ToolbarItem {
      // first() suspends until the theme flow emits and uses only that value.
      val siteConfigState = initializer.siteTheme.first()
      val userMenuPresenter = initializer.userMenuPresenter
      val currentSite = siteConfigState.navigationBar
      val themeDark = currentSite?.usesDarkIcons == true
      val imageRes = if (themeDark) R.drawable.menu_user_dark else R.drawable.menu_user

      // An empty title falls back to the icon URL, or to an empty string when that URL is null.
      val title = userMenuApiResponse.title.ifEmpty { userMenuApiResponse.iconUrl.orEmpty() }

      val url = userMenuApiResponse.openLabel
      if (!RenviTroCreator.isInitialized) {
        throw Exception("RenviTroCreator.init() must be called before calling create()")
      }
      var renviTro: RenviTroImpl? = null
      // A null open label leaves the icon's path null.
      if (url != null) {
        renviTro = RenviTroImpl(url, RenviTroCreator.getAppUrl, RenviTroCreator.getBaseUrl, RenviTroCreator.getApplicationId)
      }
      val relativePath = renviTro?.encodedPath

      val icon = ToolbarItem.IconInfo(imageRes, relativePath)
      return ToolbarItem(title, icon, PresentUserMenuTask(navigationMenu, userMenuPresenter, userMenuApiResponse))
    }
  }

  class UserMenuFlowCollector(private val toolbar: ToolbarViewModel) : FlowCollector<ToolbarItem> {
    override suspend fun emit(value: ToolbarItem) {
      withContext(Dispatchers.Main) {
        toolbar.items.value = listOf(value)
      }
    }
  }
}
