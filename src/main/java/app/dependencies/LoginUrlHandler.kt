/*
 * Wraps the login URL and the optional text in a LoginUrl and publishes it by assigning
 * owner.loginUrl.value.
 */
package app.dependencies

import login.biometric.LoginUrl

private class LoginUrlHandler(private val owner: EntryPointDependenciesImpl) {
    operator fun invoke(loginUrl: String, selfText: String?) {
        val selector = LoginUrl(loginUrl, selfText)
        owner.loginUrl.value = selector
    }
}
