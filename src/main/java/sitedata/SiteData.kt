/*
 * Each getter reads the current value of a repository or theme state from the dependency graph on
 * every call and wraps it in MenuData or SiteTheme. observers is a plain ArrayList; nothing in
 * this object adds to it or notifies it.
 */
package sitedata

import menudata.MenuData
import welbemex.tordelor.application.TordelorApplication

/**
 * The site's menus and theme as the native plugin screens read them from the graph: the
 * navigation and user menus of the last menus answer, and the colour of the site theme's
 * navigation bar. [observers] hear of the menus fetched for them.
 */
object SiteData {
    /** The screens that show the menus. */
    @JvmField
    val observers = ArrayList<MenuListener>()

    /**
     * Re-read on every access, not cached.
     */
    private val graph get() = TordelorApplication.instance.dependencies

    /** Null until the menus have been answered. */
    @JvmStatic
    fun getNavigationMenu(): MenuData? = graph.siteRepository.menus.value?.navigationMenu()?.let(::MenuData)

    /** Null until the menus have been answered, or when they have no user menu. */
    @JvmStatic
    fun getUserMenu(): MenuData? = graph.siteRepository.menus.value?.userMenu()?.let(::MenuData)

    /** Null while the site names no colours; the screens then keep their own. */
    @JvmStatic
    fun getTheme(): SiteTheme? = graph.themeColors.value?.let(::SiteTheme)

    /** A screen that shows the menus; a null menu is one not answered yet. */
    interface MenuListener {
        fun navigationMenuUpdate(userData: MenuData?)

        fun userMenuUpdate(userData: MenuData?)
    }
}
