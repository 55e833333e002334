/*
 * Disables every bottom navigation item while a login request is pending and re-enables them
 * afterwards, for as long as the coroutine calling invoke keeps collecting.
 */
package app.content

import app.navigation.BottomNavigationItem
import login.biometric.LoginRequestState

class BottomNavigationDisabler(
    private val initializer: ContentInitializer,
) {
    suspend operator fun invoke() {
        initializer.loginRequestState.collect { state -> LoginStateApplier(initializer).invoke(state) }
    }

    private class LoginStateApplier(
        private val initializer: ContentInitializer,
    ) {
        operator fun invoke(state: LoginRequestState) {
            val viewModel = initializer.bottomNavigationViewModel
            val enabled = !state.isPending
            // Locking the view model keeps this loop from interleaving with other code that locks
            // the same instance, and a null item list changes nothing.
            synchronized(viewModel) {
                val menuItems: List<BottomNavigationItem> = viewModel.menuItems.value ?: emptyList()
                for (menuItem in menuItems) {
                    menuItem.isEnabled = enabled
                }
            }
        }
    }
}
