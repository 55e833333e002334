package renvitro

/**
 * LinkConfig plus operations to add a query parameter and to replace the navigation parent.
 */
interface MutableRenviTro : LinkConfig {

    fun putParameter(key: String, value: String?)
    fun replaceNavigationParent(navigationParent: String?)
}
