/*
 * Turns a view model into a view by inflating its layout by id. When data binding generated a
 * binding for that layout, it also sets the model into the layout's view model variable. Callers
 * must attach the returned view to a parent themselves.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import app.viewmodel.BaseViewModel
import edu.umass.livingapp.databinding.ViewModelDataBinding

/** Inflates a view model's layout, through its data binding where the layout has one. */
object ViewModelInflater {
    /**
     * The view is not attached to parent. A layout without a binding is inflated as a plain view;
     * a bound one shows viewModel, and observes its LiveData through lifecycleOwner, when there is one.
     */
    fun inflate(
        context: Context,
        layoutId: Int,
        viewModel: BaseViewModel,
        parent: ViewGroup?,
        lifecycleOwner: LifecycleOwner?,
    ): View {
        val inflater = LayoutInflater.from(context)
        // DataBindingUtil returns null for a layout that has no binding. Passing parent with
        // attach set to false still lets the root take the parent's layout params.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layoutId, parent, false)
            ?: return inflater.inflate(layoutId, parent, false)
        // If the layout declares no such variable, the binding ignores the call.
        binding.setVariable(ViewModelDataBinding.VIEW_MODEL, viewModel)
        binding.lifecycleOwner = lifecycleOwner
        return binding.root
    }
}
