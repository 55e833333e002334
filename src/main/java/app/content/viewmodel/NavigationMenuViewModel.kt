/*
 * Turns a stream of navigation menu responses and site theme colors into LiveData for a menu: a
 * flat list of item view models and a toolbar action that opens or closes it. The response is
 * reduced to menuLive, and hasMenu, search input, footer and sections are mapped from it. Two
 * mediators recombine these with the theme and the menuOpen flag whenever any source changes.
 * Every item routes link clicks through openLink, which closes the menu before calling the
 * supplied link opener.
 */
package app.content.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.api.sequencer.MenuFooter
import app.api.sequencer.MenuSearchInput
import app.api.sequencer.MenuSection
import app.api.sequencer.NavigationMenuApiResponse
import app.theme.ThemeColors
import app.toolbar.NoAction
import app.toolbar.ShowSearchAction
import app.toolbar.ShowTitleAction
import app.toolbar.ToolbarAction
import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R
import renvitro.RenviTro
import kotlinx.coroutines.flow.Flow

class NavigationMenuViewModel(
    private val navigationMenuData: Flow<NavigationMenuApiResponse?>,
    private val siteTheme: Flow<ThemeColors>,
    private val linkOpener: (RenviTro) -> Unit
): BaseViewModel(R.layout.navigation_menu_view_model) {
    // A menu without sections is treated as no menu at all
    val menuLive: LiveData<NavigationMenuApiResponse?> = navigationMenuData.asLiveData().map { menuResponse ->
        if (menuResponse?.menuSections?.isNotEmpty() ?: false)
            menuResponse
        else
            null
    }

    val hasMenu = menuLive.map { it != null }
    val searchInput = menuLive.map { it?.searchInput }
    val menuFooter = menuLive.map { it?.menuFooter }
    /**
     * A missing menu maps to an empty list, so the item builder sees no sections instead of null.
     */
    val menuSections = menuLive.map { menuResponse -> menuResponse?.menuSections ?: emptyList() }
    val themeColors: LiveData<ThemeColors?> = siteTheme.asLiveData()

    /**
     * Starts unset; the toolbar callbacks and openLink write it, and toolbarAction reads an unset
     * value as closed.
     */
    val menuOpen = MutableLiveData<Boolean>()

    /**
     * Recomputed from both sources, so the toolbar action follows either a menu change or a
     * toggle; an unset menuOpen reads as false.
     */
    val toolbarAction = MediatorLiveData<ToolbarAction?>().apply {
        addSource(hasMenu) {
            value = buildToolbarAction(it, menuOpen.value == true)
        }
        addSource(menuOpen) {
            value = buildToolbarAction(hasMenu.value == true, it == true)
        }
    }

    /**
     * Rebuilt in full when any of its four sources changes; a source not yet delivered reads as
     * null, so the list stays empty until theme colors arrive.
     */
    val menuItems = MediatorLiveData<List<BaseViewModel>>().apply {
        addSource(menuSections) { sections ->
            value = buildMenuItems(themeColors.value, searchInput.value, sections, menuFooter.value)
        }
        addSource(themeColors) { theme ->
            value = buildMenuItems(theme, searchInput.value, menuSections.value, menuFooter.value)
        }
        addSource(searchInput) { input ->
            value = buildMenuItems(themeColors.value, input, menuSections.value, menuFooter.value)
        }
        addSource(menuFooter) { footer ->
            value = buildMenuItems(themeColors.value, searchInput.value, menuSections.value, footer)
        }
    }

    fun openLink(link: RenviTro) {
        // Passes false to menuOpen, as the ShowSearchAction callback does, before
        // handing the link on.
        menuOpen.value = false
        linkOpener(link)
    }

    /**
     * Example: hasMenu true and open false gives ShowTitleAction, whose callback sets menuOpen to
     * true, and the mediator then emits ShowSearchAction; without a menu the result is NoAction
     * whatever open is.
     */
    fun buildToolbarAction(hasMenu: Boolean, open: Boolean): ToolbarAction? {
        return when {
            hasMenu && open -> ShowSearchAction({ menuOpen.value = false })
            hasMenu && !open -> ShowTitleAction({ menuOpen.value = true })
            else -> NoAction.instance
        }
    }

    fun buildMenuItems(menuTheme: ThemeColors?, searchInput: MenuSearchInput?, menuSections: List<MenuSection>?, menuFooter: MenuFooter?): List<BaseViewModel> {
        // Without theme colors no item can be styled, so nothing is shown.
        if (menuTheme == null) return emptyList()

        val searchViewModel = searchInput?.let { NavigationMenuSectionHeadingViewModel(it, menuTheme, { link -> openLink(link) }) }
        val footerViewModel = menuFooter?.let {
            NavigationMenuFooterViewModel(
                ThemedMenuFooter(it,
                    FooterTheme(menuTheme.backgroundColor, menuTheme.linkColor, menuTheme.textColor)),
                { link -> openLink(link) }
            )
        }
        // Each section gives its heading and then its links; two sections with 2 and 3 links yield
        // 7 items.
        val listItems = (menuSections ?: emptyList()).flatMap { menuSection ->
            val headingViewModel = SectionHeaderViewModel(menuSection.heading, menuTheme)

            val linkViewModels = menuSection.links.map {
                NavigationMenuLinkViewModel(it,
                    menuTheme,
                    { link -> openLink(link) })
            }

            listOf(headingViewModel) + linkViewModels
        }

        // Order is the optional search item, then the section items, then the optional footer.
        return listOfNotNull(searchViewModel) + listItems + listOfNotNull(footerViewModel)
    }
}
