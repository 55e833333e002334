package app.site

/* The names under which the app's object graph knows these classes. */
typealias SiteRepository = app.api.sequencer.ApiSequencer
