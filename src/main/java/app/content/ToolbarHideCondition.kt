/*
 * Holds only when not hidden and both stack size and pending count equal 1.
 */
package app.content

class ToolbarHideCondition {
    operator fun invoke(hidden: Boolean, stackSize: Int, pendingCount: Int): Boolean =
        !hidden && stackSize == 1 && pendingCount == 1
}
