package app.view

/* The names under which the app's object graph knows these classes. */
typealias ViewLocator = app.message.TransientMessageHelper
