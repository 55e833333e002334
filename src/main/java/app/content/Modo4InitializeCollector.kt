package app.content

import kotlinx.coroutines.CoroutineScope

class Modo4InitializeCollector(private val initializer: ContentInitializer) {

  /**
   * The refresh source is the site request repository's state.
   */
  suspend operator fun invoke(scope: CoroutineScope) {
    val state = initializer.siteRequestRepository.state
    // Every emission refreshes the modal content.
    state.collect {
      initializer.modalContentPresenter.refresh()
    }
  }
}
