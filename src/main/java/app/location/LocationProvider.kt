package app.location

/* The names under which the app's object graph knows these classes. */
typealias LocationProvider = location.LocationProvider
