/*
 * Each lookup goes straight to the wrapped Context; getDimension returns the dimension as a float
 * in pixels for the current display.
 */
package app.resources

import android.content.Context

/** The app's resources, for code that holds no context. */
class ResourceProvider(private val context: Context) {
    fun getString(id: Int): String = context.getString(id)

    fun getColor(id: Int): Int = context.getColor(id)

    fun getDimension(id: Int): Float = context.resources.getDimension(id)
}
