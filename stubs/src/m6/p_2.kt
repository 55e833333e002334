/*
 * Stand-in for the per-class native library load that some classes run when they are first used
 * (C0 takes the class's own name): the same load as NativeLibs.loadLibrary, under its shortened name.
 */
package m6

import nativelibs.NativeLibs

object p_2 {
    @JvmStatic
    fun C0(className: String) = NativeLibs.loadLibrary(className)
}
