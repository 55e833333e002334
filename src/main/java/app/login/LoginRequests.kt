package app.login

import app.api.sequencer.LoginApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import login.biometric.LoginRequestState
import login.biometric.LoginUrl

/** A login is pending while a login URL is set. */
class LoginUrlRequests(loginUrl: Flow<LoginUrl?>) : Flow<LoginRequestState> by loginUrl.map({ LoginRequestState(it != null) })

/** A login answer ends the pending login. */
class LoginApiResponseRequests(loginApiResponse: Flow<LoginApiResponse>) :
    Flow<LoginRequestState> by loginApiResponse.map({ LoginRequestState(false) })
