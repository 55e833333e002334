/*
 * Only holds the callback interface for two-action list entries.
 */
package tordelor.utils

/** A list whose entries offer two actions, reported through [Callback]. */
object ListOfObjects {
    /** Told which of an entry's two actions was clicked. */
    interface Callback {
        fun onFirstClick()
        fun onSecondClick()
    }
}
