package edu.umass.livingapp.databinding

import android.view.View
import app.content.viewmodel.ScreenViewModel

/** The binding of the content screen's layout, screen_view_model, to its [ScreenViewModel]. */
abstract class ScreenViewModelBinding(root: View) : ViewModelDataBinding<ScreenViewModel>(root, ScreenViewModel::class.java)
