package app.content.pipeline

/* The names under which the app's object graph knows these classes. */
typealias ContentRequestHandler = content.pipeline.ContentRequestHandler
