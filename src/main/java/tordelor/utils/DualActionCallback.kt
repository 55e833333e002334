package tordelor.utils

class DualActionCallback(
    private val firstAction: (() -> Unit)?,
    private val secondAction: (() -> Unit)?
) : ListOfObjects.Callback {
    /**
     * Crossed over: the first click runs secondAction, the second runs firstAction.
     */
    override fun onFirstClick() {
        secondAction?.invoke()
    }

    override fun onSecondClick() {
        firstAction?.invoke()
    }
}
