package app.state

/* The names under which the app's object graph knows these classes. */
typealias NetworkStateNotifier = app.bottomnavigation.ContentTabBottomNavigationViewModel
typealias NetworkStateTracker = app.bottomnavigation.BottomNavigationViewModel
