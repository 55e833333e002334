/*
 * Backs a browser control bar: buttons emit Command values into commandFlow, while navigation
 * flags and page style flow back as LiveData for binding.
 */
package app.content.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.theme.PageStyle
import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class InternalBrowserControlViewModel(
    pageStateFlow: Flow<PageStyle?>
) : BaseViewModel(R.layout.internal_browser_control_view_model) {

    enum class Command { GO_BACK, GO_FORWARD, OPEN_IN_EXTERNAL_BROWSER, REFRESH }

    /**
     * The Int.MAX_VALUE extra buffer lets commands queue while a collector is busy, but with no
     * replay, commands emitted before anyone collects are lost.
     */
    private val commands: MutableSharedFlow<Command> = MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE)
    val commandFlow = commands

    val canGoBack = MutableLiveData(false)
    val canGoForward = MutableLiveData(false)
    val isLoading = MutableLiveData(false)

    val pageState = pageStateFlow.asLiveData()
}
