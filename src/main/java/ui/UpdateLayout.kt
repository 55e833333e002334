/*
 * requestLayout makes the view measure again, and invalidate makes it redraw.
 */
package ui

import android.view.View

/** Asks [view] to lay itself out and draw again, so a changed child such as a menu icon shows. */
fun updateLayout(view: View) {
    view.requestLayout()
    view.invalidate()
}
