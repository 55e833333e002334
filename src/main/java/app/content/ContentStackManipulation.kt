package app.content

/** How a content request changes its stack, as ContentRequest names it. */
typealias ContentStackManipulation = ContentState
