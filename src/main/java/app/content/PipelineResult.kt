/*
 * Pairs a native view model with the URL of the page it replaces.
 */
package app.content

import app.viewmodel.BaseViewModel

/** Native content that stands in for a fetched page: the view model to show, and the page it is for. */
data class PipelineResult(val itemSource: BaseViewModel, val request: Request) {
    data class Request(val url: String)
}
