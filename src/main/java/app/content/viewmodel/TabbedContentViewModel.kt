/*
 * Exposes the site theme as LiveData and pairs the tab list with the selected tab index, emitting
 * the pair again whenever either one changes.
 */
package app.content.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.theme.SiteTheme
import app.viewmodel.BaseViewModel
import edu.umass.livingapp.R
import kotlinx.coroutines.flow.Flow

class TabbedContentViewModel(
    siteTheme: Flow<SiteTheme?>
): BaseViewModel(R.layout.tabbed_content_view_model) {
    val siteThemeLive = siteTheme.asLiveData()
    val tabItems = MutableLiveData<List<BaseViewModel>>(emptyList())
    val selectedTab = MutableLiveData<Int>(0)

    /**
     * Emits a Pair of tabs and selected index; both sources start set, to an empty list and 0.
     */
    val tabbedContent = MediatorLiveData<Any>().apply {
        addSource(tabItems) { tabs ->
            value = tabs to selectedTab.value
        }

        addSource(selectedTab) { tab -> value = tabItems.value to tab
        }
    }

}
