package app.viewmodel

import androidx.databinding.BaseObservable

/** A view model that is shown through the data-binding layout [layoutId]. */
open class BaseViewModel(val layoutId: Int) : BaseObservable()
