/*
 * Callers drive the surface through show, hide and refresh, and check isVisible to learn whether
 * it is currently shown.
 */
package app.presenter

import app.content.ContentRequest

/** Shows content requests on a surface of its own, such as a modal or the login screen. */
interface ContentPresenter {
    val isVisible: Boolean

    fun show(request: ContentRequest)

    fun hide()

    fun refresh()
}
