package app.toolbar

import app.content.UrlRequestHandler

/** A page's toolbar state, read from the listener of its JavaScript bridge. */
class ToolbarUpdate(val urlRequestHandler: UrlRequestHandler) : ToolbarState
