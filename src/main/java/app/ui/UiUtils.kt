package app.ui

import android.content.Context
import android.view.accessibility.AccessibilityManager

/** Small display helpers shared by the menus. */
object UiUtils {
    /**
     * The text trimmed for display, or null when it is missing or blank.
     */
    fun displayText(text: String?): String? = text?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * True while touch exploration (a screen reader) is on, since tapping outside a popup is then
     * no way to close it.
     */
    fun shouldShowClose(context: Context): Boolean =
        context.getSystemService(AccessibilityManager::class.java)?.isTouchExplorationEnabled == true
}
