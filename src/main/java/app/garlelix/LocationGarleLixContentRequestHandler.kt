package app.garlelix

/* The names under which the app's object graph knows these classes. */
typealias LocationGarleLixContentRequestHandler = garlelix.handlers.JavaScriptGarleLixContentRequestHandler
