/*
 * Keeps a loginInProgress flag that is cleared when work finishes. It is cleared when any non-null
 * login API response arrives, or when the login screen returns RESULT_CANCELED. Both flows are
 * collected in coroutineScope from construction until that scope is cancelled.
 */
package ralletec

import android.app.Activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.launchIn

import app.activity.ActivityLifecycleMonitor
import app.activity.ActivityResult
import app.api.sequencer.LoginApiResponse


class ExternalLoginContentPresenter
    constructor(val coroutineScope: CoroutineScope,
                val activityLifecycleMonitor: ActivityLifecycleMonitor,
                loginApiResponse: Flow<LoginApiResponse>,
                activityResult: Flow<ActivityResult>){

    // Public and mutable; both collectors here only ever write false, and writes from the two
    // collectors are not synchronised.
    var loginInProgress: Boolean = false

    init {
        loginApiResponse.filterNotNull().onEach {
            loginInProgress = false
        }.launchIn(coroutineScope)

        // Only a cancelled result clears the flag; a RESULT_OK from request 30 leaves it
        // untouched.
        activityResult.filterNotNull()
            .filter { activityResult ->
                // 30 is the request code the login screen is started with
                activityResult.requestCode == 30
                        && activityResult.resultCode == Activity.RESULT_CANCELED
            }.onEach {
                loginInProgress = false
            }.launchIn(coroutineScope)
    }
}
