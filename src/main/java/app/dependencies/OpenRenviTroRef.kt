package app.dependencies

import renvitro.RenviTro

class OpenRenviTroRef(private val h: EntryPointDependenciesImpl) : (RenviTro) -> Unit {
    override fun invoke(url: RenviTro) {
        // Adapts owner.openRenviTro to a function value.
        h.openRenviTro(url);
    }
}
