package app.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import app.viewmodel.BaseViewModel

/** Inflates a view model's layout, through its data binding where the layout has one. */
object ViewModelInflater {
    /**
     * The view is not attached to parent. A layout without a binding is inflated as a plain view;
     * a bound one observes its LiveData through lifecycleOwner, when there is one.
     */
    fun inflate(
        activity: Activity,
        layoutId: Int,
        viewModel: BaseViewModel,
        parent: ViewGroup?,
        lifecycleOwner: LifecycleOwner?,
    ): View {
        val inflater = LayoutInflater.from(activity)
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layoutId, parent, false)
            ?: return inflater.inflate(layoutId, parent, false)
        binding.lifecycleOwner = lifecycleOwner
        return binding.root
    }
}
