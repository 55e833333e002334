/*
 * Names each authority's cached login token key as a fixed prefix plus the authority.
 */
package keynames

/** The key store key and preference names under which an authority's login token is cached. */
object KeyNames {
    const val PREFIX = "login-token-"

    /**
     * A null authority gives the prefix followed by the text null.
     */
    fun keyNameFor(authority: String?): String = PREFIX + authority
}
