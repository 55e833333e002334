/*
 * Resolves the URL again on every call through the running application's config, so it reflects
 * the preferences at that moment.
 */
package app

import welbemex.tordelor.application.TordelorApplication

/** The app URL the app last used: the one its preferences keep, else the one it was launched with. */
object LastUsedUrl {
    fun get(): String = TordelorApplication.instance.dependencies.config.resolveLaunchUrl()
}
