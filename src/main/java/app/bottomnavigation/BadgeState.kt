/*
 * Badge state of one tab: hidden, or showing a count.
 */
package app.bottomnavigation

sealed class BadgeState {
    object BadgeHidden : BadgeState()
    class BadgeCount(val count: Int) : BadgeState()
}
