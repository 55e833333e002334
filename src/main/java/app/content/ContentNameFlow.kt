package app.content

import app.model.PipelineSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ContentNameFlow(
  private val source: Flow<PipelineSource?>
) : Flow<String?> {
  /**
   * Emits each source value's name, or null when the value is null.
   */
  override suspend fun collect(collector: FlowCollector<String?>) {
    source.collect(ContentNameMapper(collector))
  }
}
