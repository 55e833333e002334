package app.content

sealed class ContentState {

    object IdleState : ContentState()
    object EmptyState : ContentState()
    /**
     * A class rather than an object, so each LoadedState is a separate instance.
     */
    class LoadedState : ContentState()
    object ErrorState : ContentState()

}
