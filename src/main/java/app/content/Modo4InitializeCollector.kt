package app.content

import kotlinx.coroutines.CoroutineScope
import o6.e0_2
import r6.h0_2
import r6.p_2

class Modo4InitializeCollector(private val initializer: ContentInitializer) {

  /**
   * The refresh source is the site request repository's state, wrapped twice before collection.
   */
  suspend operator fun invoke(scope: CoroutineScope) {
    val state = initializer.siteRequestRepository.state
    val source = h0_2(state)
    val flow = p_2(source)
    // Every emission refreshes the modal content.
    e0_2.r(flow) {
      initializer.modalContentPresenter.refresh()
    }
  }
}
