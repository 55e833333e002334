/*
 * Closes the owning menu first, then passes the clicked link to its link handler.
 */
package app.usermenu

import app.api.sequencer.MenuLink

class UserMenuLinkClickAction(
    val owner: UserMenuViewModel,
    val link: MenuLink,
) : () -> Unit {
    override fun invoke() {
        owner.onClose()
        owner.onClickLink(link)
    }
}
