/*
 * Stand-in for the per-class native library load that some classes (the bridge handlers among them)
 * run when they are first used. No such native library exists here, so loading is a no-op and the
 * classes load as plain Kotlin.
 */
package nativelibs

object NativeLibs {
    @JvmStatic
    fun loadLibrary(className: String) = Unit
}
