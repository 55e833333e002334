package app.site

/* The names under which the app's object graph knows these classes. */
typealias ApiRequestRunner = app.api.sequencer.ApiRequestRunner
typealias ResponseCache = app.api.sequencer.ResponseCache
typealias SiteRepository = app.api.sequencer.ApiSequencer
