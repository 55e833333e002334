package app.dependencies

import renvitro.RenviTro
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
    Function1<RenviTro, Unit> {
    override fun invoke(p1: RenviTro) {
        (receiver as EntryPointDependenciesImpl).openRenviTro(p1)
    }

}
