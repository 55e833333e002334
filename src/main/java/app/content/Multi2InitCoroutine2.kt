package app.content

import app.event.Event

class Multi2InitCoroutine2(private val multi2: Multi2) {
    suspend operator fun invoke(event: Event) {
        // With no current presenter the event is dropped.
        val presenter = multi2.currentPresenter.value ?: return
        val currentLevel = presenter.state.level
        // A null level counts as inactive.
        val isActive = currentLevel?.isActive == true
        // Only refresh while the current level is active.
        if (isActive) {
            presenter.refresh()
        }
    }
}
