/*
 * Carries the login page URL and the return URL as a Serializable extra; create takes the URL from
 * a RenviTro's urlspecString.
 */
package extras

import java.io.Serializable
import renvitro.RenviTro

/** The login page that a login screen shows, and the page to return to, as an intent extra. */
data class LoginExtras(val url: String?, val returnUrl: String?) : Serializable {
    companion object {
        fun create(renviTro: RenviTro, returnUrl: String?): LoginExtras = LoginExtras(renviTro.urlspecString, returnUrl)
    }
}
