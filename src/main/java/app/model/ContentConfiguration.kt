package app.model

import app.content.ContentState
import content.pipeline.ExtendedContentRequestDependencies

/**
 * What the content screen shows: its tabs, the active one, the number of pages on that tab's stack
 * and the state of its top page.
 */
data class ContentConfiguration(
    val tabs: List<ExtendedContentRequestDependencies>,
    val activeIndex: Int,
    val depth: Int,
    val state: ContentState,
)
