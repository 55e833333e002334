/*
 * A Material transient bottom bar whose content scales vertically. ViewCallback ignores the delay
 * and duration it is given. The content grows from zero height over 180 ms after a 70 ms delay,
 * and shrinks back over 180 ms with no delay.
 */
package app.content

import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback

class ContentSnackbar(
    destination: ViewGroup,
    content: View,
    callback: ViewCallback
) : BaseTransientBottomBar<ContentSnackbar>(destination, content, callback) {

    companion object

    class ViewCallback(
        private val view: View
    ) : ContentViewCallback {

        override fun animateContentIn(delay: Int, duration: Int) {
            view.setScaleY(0f)
            view.animate().scaleY(1f).setDuration(180).setStartDelay(70)
        }

        override fun animateContentOut(delay: Int, duration: Int) {
            view.setScaleY(1f)
            view.animate().scaleY(0f).setDuration(180).setStartDelay(0)
        }

    }

}
