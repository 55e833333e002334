package tordelor.utils

class DualActionCallback(
    private val firstAction: (() -> Unit)?,
    private val secondAction: (() -> Unit)?
) : ListOfObjects.Callback {
    /**
     * The first click runs firstAction, the second runs secondAction.
     */
    override fun onFirstClick() {
        firstAction?.invoke()
    }

    override fun onSecondClick() {
        secondAction?.invoke()
    }
}
