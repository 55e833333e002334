/*
 * Signs the given sites out one after another and records each in a shared SignOutState. A site is
 * recorded only after its sign-out returns. If one sign-out throws, the sites after it are neither
 * signed out nor recorded.
 */
package app.login

import kotlinx.coroutines.CoroutineScope
import login.biometric.LogoutHelper

/** The users that a sign-out has been through. */
class SignOutState {
    val signedOut: MutableSet<String> = mutableSetOf()
}

/**
 * Signs out of each of [sites] in turn, through its stored logout token; the URLs that the
 * logout answers name go into [urls] under their site.
 */
class AppLockSignOutTask(
    private val sites: List<String>,
    private val state: SignOutState,
    private val urls: MutableMap<String, String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (site in sites) {
            LogoutHelper().signOutAuthority(site, urls)
            state.signedOut += site
        }
    }
}
