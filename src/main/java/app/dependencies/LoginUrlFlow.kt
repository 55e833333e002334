package app.dependencies

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import login.biometric.LoginUrl

/** The URL of each login that is asked for. */
class LoginUrlFlow(loginUrl: Flow<LoginUrl?>) : Flow<String> by loginUrl.filterNotNull().map({ it.url })
