package renvitro

/**
 * LinkConfig plus operations to add or drop query parameters by key.
 */
interface MutableRenviTro : LinkConfig {

    fun putParameter(key: String, value: String?)
    fun removeParameter(key: String?)
}
