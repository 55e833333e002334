/*
 * Holds the toolbar's state as LiveData. The icon and the MutableRenviTro title come from flows,
 * and callers set the other values directly. linkTitle passes the MutableRenviTro's title through
 * LiveDataCombiners.valueWhileTrue, gated by visible. pageTitle gates title the same way by
 * titleEmpty, which is true while linkTitle is null. actionMediator merges the explicit action
 * with navigationMenuAction, and showAction is true when the merged value is anything but
 * NoAction.
 */
package app.toolbar

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.asLiveData
import edu.umass.livingapp.R
import icons.ToolbarIcon
import renvitro.MutableRenviTro
import kotlinx.coroutines.flow.Flow
import app.viewmodel.BaseViewModel
import livedata.LiveDataCombiners

class ToolbarViewModel(
    iconSource: Flow<ToolbarIcon>,
    val navigationMenuAction: LiveData<ToolbarAction>,
    titleSource: Flow<MutableRenviTro?>
) : BaseViewModel(R.layout.toolbar_view_model) {

    val title = MutableLiveData<String?>()

    val navigationOpen = MutableLiveData(false)
    val icon = iconSource.asLiveData()
    val items = MutableLiveData<List<ToolbarItem>>(emptyList())
    val action = MutableLiveData<ToolbarAction>(NoAction.instance)
    val visible = MutableLiveData(true)
    val renviTro = titleSource.asLiveData()
    val linkTitle = LiveDataCombiners.valueWhileTrue(Transformations.map(renviTro, ToolbarTitleMapper()), visible)
    val titleEmpty = Transformations.map(linkTitle, TitleEmptyMapper())
    val pageTitle = LiveDataCombiners.valueWhileTrue(title, titleEmpty)
    /**
     * Trace: with action at NoAction and navigationMenuAction at ShowMenuAction, the mediator
     * holds ShowMenuAction. Setting action to ShowSearchAction replaces it, and later
     * navigationMenuAction changes are ignored until action returns to NoAction.
     */
    val actionMediator = MediatorLiveData<ToolbarAction>().apply {
        addSource(action) { value = if (it != NoAction.instance) it else navigationMenuAction.value }
        addSource(navigationMenuAction) { if (action.value == NoAction.instance) value = it }
    }
    val showAction = Transformations.map(actionMediator, ActionVisibleMapper())

    private class ToolbarTitleMapper : Function<MutableRenviTro?, String?> {
        override fun apply(urlObject: MutableRenviTro?): String? {
            return urlObject?.title
        }
    }

    private class TitleEmptyMapper : Function<String?, Boolean> {
        override fun apply(toolbarTitle: String?): Boolean {
            return toolbarTitle == null
        }
    }

    private class ActionVisibleMapper : Function<ToolbarAction?, Boolean> {
        override fun apply(action: ToolbarAction?): Boolean {
            // A mediator that has not yet received a value counts as NoAction, so the action stays
            // hidden.
            val actionValue = action ?: NoAction.instance
            return actionValue != NoAction.instance
        }
    }
}
