package app.alert

/* The names under which the app's object graph knows these classes. */
typealias AlertPresenter = app.content.error.ContentRequestErrorHandler
