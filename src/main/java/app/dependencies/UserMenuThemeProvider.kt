/*
 * The declared type allows null, but this function always builds a theme from the owner's
 * resources.
 */
package app.dependencies

import app.theme.MenuTheme

/** The user menu's colours: the app's own menu colours. */
class UserMenuThemeProvider(private val owner: EntryPointDependenciesImpl) : () -> MenuTheme? {
    override fun invoke(): MenuTheme = MenuTheme.fromContext(owner.resourceProvider)
}
