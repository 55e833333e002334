package app.content.source

import app.content.model.NoOpBrowserController

/** The browser state of a view model that has no content yet. */
typealias DefaultContentState = NoOpBrowserController
