/*
 * Any producer of nullable page content can back a web view model through this one flow.
 */
package app.content.source

import app.content.model.PageContent
import kotlinx.coroutines.flow.Flow

/** A source of the page content a web view model shows, one emission per change. */
interface ContentSourceState {
    val flow: Flow<PageContent?>
}
