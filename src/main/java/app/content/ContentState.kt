package app.content

sealed class ContentState {

    object IdleState : ContentState()
    object EmptyState : ContentState()
    /**
     * A class rather than an object, so each LoadedState is a separate instance.
     */
    class LoadedState : ContentState()
    object ErrorState : ContentState()
    /** The tab's root page, loaded again. */
    object Root : ContentState()
    /** A page pushed on top of the stack. */
    object Push : ContentState()

}
