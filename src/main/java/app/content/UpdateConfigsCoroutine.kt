package app.content

import content.pipeline.ExtendedContentRequestDependencies

/**
 * Emits a new [PipelineState] when the configs are updated.
 */
internal class UpdateConfigsCoroutine(private val multi: MultiContentManager, private val configs: List<ExtendedContentRequestDependencies>, private val index: Int) {
    suspend operator fun invoke() {
        // The index is emitted as given, without being checked against configs.
        multi.requestChannel.emit(PipelineState(configs, index))
    }
}
