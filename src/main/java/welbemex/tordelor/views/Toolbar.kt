/*
 * A Toolbar subclass that keeps the last drawable passed to setNavigationIcon in a public field so
 * it can be read back directly.
 */
package welbemex.tordelor.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

class Toolbar(context: Context, attrs: AttributeSet?): androidx.appcompat.widget.Toolbar(context, attrs) {

    @JvmField
    var navigationIconDrawable: Drawable? = null

    override fun setNavigationIcon(drawable: Drawable?) {
        super.setNavigationIcon(drawable)
        this.navigationIconDrawable = drawable
    }
}
