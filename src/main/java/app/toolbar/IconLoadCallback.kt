/*
 * A Picasso Target that places a loaded bitmap on a toolbar menu item as its icon. On success, the
 * bitmap is wrapped in a BitmapDrawable that is tinted with a black color filter or has its filter
 * cleared, depending on tinted. The toolbar is then laid out again. It is also laid out before
 * loading starts, and on failure the fallback drawable becomes the icon.
 */
package app.toolbar

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem
import graphics.createColorFilter
import welbemex.tordelor.views.Toolbar
import com.squareup.picasso.Target
import com.squareup.picasso.Picasso
import ui.updateLayout

class IconLoadCallback(private val toolbar: Toolbar, private val menuItem: MenuItem, private val tinted: Boolean) : Target {
    override fun onBitmapLoaded(result: Bitmap?, resultFrom: Picasso.LoadedFrom) {
        // A null bitmap produces a null drawable, which removes the menu item's icon.
        val drawable = result?.let {
            BitmapDrawable(toolbar.resources, it).apply {
                if (tinted) setColorFilter(createColorFilter(Color.BLACK))
                else this.clearColorFilter()
            }
        }
        menuItem.icon = drawable
        updateLayout(toolbar)
    }
    override fun onBitmapFailed(e: Exception?, result: Drawable?) {
        // Unlike onBitmapLoaded, this sets the icon without calling updateLayout; null also clears it.
        menuItem.icon = result
    }
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        updateLayout(toolbar)
    }
}
