/*
 * Rebuilds a RenviTro from the original URL and opens it; when creation yields null nothing opens.
 */
package app.dependencies

import renvitro.RenviTro
import renvitro.RenviTroCreator

class OpenRenviTroRef(private val owner: EntryPointDependenciesImpl) : (RenviTro) -> Unit {
    override fun invoke(url: RenviTro) {
        // Adapts owner.openRenviTro to a function value.
        RenviTroCreator.create(url.originalUrl)?.let(owner::openRenviTro)
    }
}
