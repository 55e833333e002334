package app.content

import app.model.PipelineSource
import kotlinx.coroutines.flow.FlowCollector

internal class ContentNameMapper<T>(
  private val collector: FlowCollector<String?>
) : FlowCollector<T?> {
  override suspend fun emit(value: T?) {
    // Casts unchecked; a value that is not a PipelineSource throws ClassCastException.
    val name = (value as PipelineSource?)?.name
    collector.emit(name)
  }
}
