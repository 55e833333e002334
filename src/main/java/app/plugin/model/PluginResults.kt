package app.plugin.model

/* The names under which the app's object graph knows these classes. */
typealias PluginResults = ResultStreams
