package layout

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.ui.ViewModelInflater
import app.viewmodel.BaseViewModel

/** Inflates [viewModel]'s layout for [parent], bound to the view model; the view is not attached. */
fun inflateViewModelLayout(parent: ViewGroup, viewModel: BaseViewModel): View =
    ViewModelInflater.inflate(parent.context, viewModel.layoutId, viewModel, parent, parent.findViewTreeLifecycleOwner())
