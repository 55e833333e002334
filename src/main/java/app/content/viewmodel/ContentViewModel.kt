/*
 * Exposes a swappable inner view model through content for the bound layout to display.
 */
package app.content.viewmodel

import androidx.lifecycle.MutableLiveData
import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R

class ContentViewModel : BaseViewModel(R.layout.content_view_model) {

    val content = MutableLiveData<BaseViewModel>()

}
