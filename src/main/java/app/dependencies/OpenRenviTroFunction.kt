package app.dependencies

import renvitro.MutableRenviTro as RenviTro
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
    Function1<RenviTro, Any?> {
    override fun invoke(p1: RenviTro) {
        (receiver as EntryPointDependenciesImpl).openRenviTro(p1)
    }

}
