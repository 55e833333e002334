package app.content.stack

/* The names under which the app's object graph knows these classes. */
typealias ContentHistory = ViewModelLookup
