package app.content.viewmodel

import renvitro.RenviTro

/**
 * Lets the menu view model be passed wherever a (RenviTro) -> Unit is expected.
 */
class OpenLinkFunction(private val receiver: NavigationMenuViewModel) : (RenviTro) -> Unit {

    override fun invoke(url: RenviTro) {

        receiver.openLink(url)

    }

}
