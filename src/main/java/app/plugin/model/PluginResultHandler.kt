package app.plugin.model

class PluginResultHandler(
    private val handler: ResultCallbacks,
) {
    /**
     * Any PluginEvent other than RenviTroResult is ignored without effect.
     */
    suspend operator fun invoke(result: PluginEvent) {
        when (result) {
            is RenviTroResult -> {
                // resultUrl is always null, so handling this result fails
                throw NullPointerException()
            }
            else -> {}
        }
    }
}
