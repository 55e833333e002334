package app.content

import app.message.MessageHandler

/** The page's JavaScript bridge that a content request came through, to answer the page on. */
typealias JavaScriptWebBridge = MessageHandler
