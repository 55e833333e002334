/*
 * A toolbar action whose provider does nothing. The shared instance serves as the
 * identity-compared marker for the absence of an action.
 */
package app.toolbar

class NoAction : ToolbarAction(EmptyActionProvider) {
    companion object {
        val instance = NoAction()
    }
    private object EmptyActionProvider : () -> Unit {
        override fun invoke() = Unit
    }
}
