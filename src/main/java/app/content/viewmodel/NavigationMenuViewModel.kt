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

/**
 * Builds the menu list and toolbar action from the menu response and the site theme; every link
 * click goes through openLink.
 */
class NavigationMenuViewModel(
    private val navigationMenuData: Flow<NavigationMenuApiResponse?>,
    private val siteTheme: Flow<ThemeColors>,
    @Suppress("PropertyName") private val _viewLinkOpener: (RenviTro) -> Unit
): BaseViewModel(R.layout.navigation_menu_view_model) {
    // A menu without sections is treated as no menu at all
    val menuLive: LiveData<NavigationMenuApiResponse?> = navigationMenuData.asLiveData().map { menuResponse ->
        if (menuResponse?.menuSections?.isNotEmpty() ?: false)
            menuResponse
        else
            null
    }

    /**
     * True whenever a menu with at least one section is present; it decides whether any toolbar
     * action is offered.
     */
    val footerLive = menuLive.map { it != null }
    val themeLive = menuLive.map { it?.searchInput }
    val itemsLive = menuLive.map { it?.menuFooter }
    /**
     * A missing menu gives an empty section list rather than null.
     */
    val footerStateLive = menuLive.map { menuResponse -> menuResponse?.menuSections ?: emptyList() }
    val themeDataLive: LiveData<ThemeColors?> = siteTheme.asLiveData()

    val closeFooterRequest = MutableLiveData<Boolean>()

    /**
     * Recomputed from both sources, so the toolbar action follows either a menu change or a
     * toggle; an unset closeFooterRequest reads as false.
     */
    val footerState = MediatorLiveData<ToolbarAction?>().apply {
        addSource(footerLive) {
            value = buildFooterState(it, closeFooterRequest.value == true)
        }
        addSource(closeFooterRequest) {
            value = buildFooterState(footerLive.value == true, it == true)
        }
    }

    /**
     * Rebuilt on any source change, reading the other sources' current values, which are still
     * null until they first emit.
     */
    val menuItems = MediatorLiveData<List<BaseViewModel>>().apply {
        addSource(footerStateLive) { sections ->
            value = buildMenuItems(themeDataLive.value, themeLive.value, sections, itemsLive.value)
        }
        addSource(themeDataLive) { theme ->
            value = buildMenuItems(theme, themeLive.value, footerStateLive.value, itemsLive.value)
        }
        addSource(themeLive) { theme ->
            value = buildMenuItems(themeDataLive.value, theme, footerStateLive.value, itemsLive.value)
        }
        addSource(itemsLive) { menuFooter ->
            value = buildMenuItems(themeDataLive.value, themeLive.value, footerStateLive.value, menuFooter)
        }
    }

    fun openLink(link: RenviTro) {
        // Passes false to closeFooterRequest, as the ShowSearchAction callback does, before
        // handing the link on.
        closeFooterRequest.value = false
        _viewLinkOpener(link)
    }

    /**
     * With a menu, true gives ShowSearchAction whose callback passes false, and false gives
     * ShowTitleAction passing true, so the two alternate; without a menu the flag is ignored.
     */
    fun buildFooterState(hasFooter: Boolean, showMenuTitle: Boolean): ToolbarAction? {
        return when {
            hasFooter && showMenuTitle -> ShowSearchAction({ closeFooterRequest.value = false })
            hasFooter && !showMenuTitle -> ShowTitleAction({ closeFooterRequest.value = true })
            else -> NoAction.instance
        }
    }

    fun buildMenuItems(menuTheme: ThemeColors?, menuItem: MenuSearchInput?, menuSections: List<MenuSection>?, menuFooter: MenuFooter?): List<BaseViewModel> {
        // Nothing is listed until a theme arrives, even if menu data is already present.
        if (menuTheme == null) return emptyList()

        val searchViewModel = menuItem?.let { NavigationMenuSectionHeadingViewModel(it, menuTheme, { menuItem -> openLink(menuItem) }) }
        val footerViewModel = menuFooter?.let {
            NavigationMenuFooterViewModel(
                ThemedMenuFooter(it,
                    FooterTheme(menuTheme.backgroundColor, menuTheme.linkColor, menuTheme.textColor)),
                { menuItem -> openLink(menuItem) }
            )
        }
        val listItems = (menuSections ?: emptyList()).flatMap { menuSection ->
            val headingViewModel = SectionHeaderViewModel(menuSection.heading, menuTheme)

            val linkViewModels = menuSection.links.map {
                NavigationMenuLinkViewModel(it,
                    menuTheme,
                    { menuItem -> openLink(menuItem) })
            }

            listOf(headingViewModel) + linkViewModels
        }

        // Search heading first, then each section's heading followed by its links, then the
        // footer. Two sections with 3 and 1 links plus both extras give 1 + 6 + 1 = 8 items.
        return listOfNotNull(searchViewModel) + listItems + listOfNotNull(footerViewModel)
    }
}
