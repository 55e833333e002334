/*
 * Reads a login command, a token URL and a return page from a link's query parameters or from an
 * intent's extras map, and takes the referring page from the referrer.
 */
package loginparams

import renvitro.RenviTro

/** What a login link asks for: its command, the token URL to fetch, the referring page and the page to return to. */
data class LoginParams(
    val cmd: String? = null,
    val token: String? = null,
    val caretLinkUrl: String = "",
    val fromUrl: String = "",
) {
    /**
     * fromUrl keeps only the first value of each repeated query parameter and then reads it like
     * an extras map.
     */
    companion object Factory {
        // The command, token and return page are the link's _ralletec_action, _ralletec_token and
        // _ralletec_from_url parameters; fromMap reads the same keys from an intent's extras.
        @JvmStatic
        fun fromUrl(url: RenviTro, referrer: RenviTro?): LoginParams =
            fromMap(url.queryParameters.mapValues { it.value.firstOrNull() }, referrer)

        /**
         * A missing referrer or return page becomes an empty string, never null.
         */
        @JvmStatic
        fun fromMap(map: Map<String, String?>, referrer: RenviTro?): LoginParams =
            LoginParams(
                cmd = map["_ralletec_action"],
                token = map["_ralletec_token"],
                caretLinkUrl = referrer?.urlspecString ?: "",
                fromUrl = map["_ralletec_from_url"] ?: "",
            )
    }
}
