package app.content.viewmodel

import android.view.View
import android.view.ViewGroup

class ViewContainerUpdater(
    private val deps: ViewModelDependencies,
    private val containerSupplier: () -> ViewGroup?
): (View?) -> Unit {
    // Shows the given view as the only child of the container, or hides the container when there is none
    override fun invoke(view: View?) {
        // A null container makes the call do nothing.
        containerSupplier()?.let {
            // Cleared first so a new view replaces the previous one instead of stacking on it.
            it.removeAllViews()
            if (view != null) {
                it.addView(view)
                it.visibility = View.VISIBLE
            }
            else {
                it.visibility = View.GONE
            }
        }
    }
}
