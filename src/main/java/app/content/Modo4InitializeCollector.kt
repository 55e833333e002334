package app.content

import kotlinx.coroutines.CoroutineScope
import flow.PassThroughFlow

class Modo4InitializeCollector(private val initializer: ContentInitializer) {

  /**
   * The refresh source is the site request repository's state, wrapped twice before collection.
   */
  suspend operator fun invoke(scope: CoroutineScope) {
    val state = initializer.siteRequestRepository.state
    val source = PassThroughFlow(state)
    val flow = PassThroughFlow(source)
    // Every emission refreshes the modal content.
    flow.collect {
      initializer.modalContentPresenter.refresh()
    }
  }
}
