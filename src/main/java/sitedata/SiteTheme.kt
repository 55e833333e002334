/*
 * Derives the title colour and icon darkness from how light the background is, and keeps a static
 * list of weakly held screens to tell of theme updates.
 */
package sitedata

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import java.lang.ref.WeakReference

/**
 * The site theme as the native plugin screens colour themselves with it: the site's navigation
 * bar colour, and dark icons and title on a light one, light ones on a dark one.
 */
class SiteTheme(@JvmField val backgroundColor: Int) {
    /**
     * Always the same value as backgroundColor.
     */
    @JvmField
    val primaryColor = backgroundColor

    /**
     * Luminance runs from 0 to 1: white (1.0) is light and gets a black title, pure blue (about
     * 0.07) gets a white one.
     */
    private val light = ColorUtils.calculateLuminance(backgroundColor) > 0.5

    @JvmField
    val titleColor = if (light) Color.BLACK else Color.WHITE

    fun usesDarkIcons() = light

    /** A screen that follows the theme. */
    interface Listener {
        fun onSiteThemeUpdated()
    }

    /**
     * Entries whose screen has been collected give null from get().
     */
    companion object {
        /** The screens that follow the theme, held weakly. */
        @JvmField
        val listeners = ArrayList<WeakReference<Listener>>()
    }
}
