/*
 * Holds one content tab's id, title, tab name and root URL.
 */
package app.content

import renvitro.MutableRenviTro

data class ContentTabConfiguration(
    val id: String,
    val title: String,
    val rootUrl: MutableRenviTro,
    val tabName: String
)
