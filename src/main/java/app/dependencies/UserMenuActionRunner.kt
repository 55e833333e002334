/*
 * Routes a chosen user menu link by its id. Membership in the owner's sitegroup and login selector
 * sets decides which select handler resolveLink receives.
 */
package app.dependencies

import app.api.sequencer.MenuLink
import app.usermenu.UserMenuActions

internal class UserMenuActionRunner(private val owner: UserMenuActions) : (MenuLink) -> Unit {
    override fun invoke(link: MenuLink) {
        // Sitegroup selectors win when an id is in both sets; unmatched ids go to settings.
        return if (link.id in owner.sitegroupSelectors) {
            owner.resolveLink(link, owner.onSitegroupSelect)
        } else if (link.id in owner.loginSelectors) {
            owner.resolveLink(link, owner.onSiteSelect)
        } else {
            owner.resolveLink(link, owner.onSettingsSelect)
        }
    }
}
