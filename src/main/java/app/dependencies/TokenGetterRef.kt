/*
 * Suspends to fetch a token from the given CommunicateTokenProvider; the token may be null.
 */
package app.dependencies

import app.communicate.CommunicateTokenProvider

class TokenGetterRef(val h: CommunicateTokenProvider) : suspend () -> String? {
    override suspend fun invoke(): String? {
        return h.getToken()
    }
}
