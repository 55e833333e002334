package app.content

/** Selects the `activePipelineIndex` property from a [PipelineState] */
object ActiveIndexSelector : Function1<PipelineState, Int> {
    /**
     * Being a Function1, it can be passed as a selector lambda.
     */
    override fun invoke(it: PipelineState): Int = it.activePipelineIndex
}
