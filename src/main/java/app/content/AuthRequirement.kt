package app.content

import app.api.sequencer.LoginApiResponse

/** Whether a login answer says the user's authentication is required (status 1). */
fun isAuthRequired(response: LoginApiResponse): Boolean = response.status == 1
