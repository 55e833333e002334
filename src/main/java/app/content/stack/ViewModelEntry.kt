package app.content.stack

import app.content.ContentRequest
import app.content.viewmodel.WebContentViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * An entry that stores a [WebContentViewModel] alongside the scope that's associated with the
 * view model.
 */
class ViewModelEntry(val key: ContentRequest, val scope: CoroutineScope) {
    /**
     * Null until assigned; an entry is created without a view model.
     */
    var viewModel: WebContentViewModel? = null
}
