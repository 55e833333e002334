package app.dependencies

import renvitro.MutableRenviTro
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound to openRenviTro; any receiver not an EntryPointDependenciesImpl fails the cast in invoke.
 */
class OpenRenviTroFunction(receiver: Any?): FunctionReferenceImpl(
    1,
    receiver,
    EntryPointDependenciesImpl::class.java,
    "openRenviTro",
    "openRenviTro(Lmodolabs/tordelor/renvitro/RenviTro;)V",
    0
),
    Function1<MutableRenviTro, Any?> {
    override fun invoke(renviTro: MutableRenviTro) {
        (receiver as EntryPointDependenciesImpl).openRenviTro(renviTro)
    }

}
