package base

/** The app's activity base, as the screens name it. */
typealias HostActivity = activity.HostActivity
