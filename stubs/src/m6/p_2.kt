/*
 * Stand-in for the per-class native library load that some classes run when they are first used
 * (C0 takes the class's own name). No such native library exists here, so loading is a no-op and
 * the classes load as plain Kotlin.
 */
package m6

object p_2 {
    @JvmStatic
    fun C0(className: String) = Unit
}
