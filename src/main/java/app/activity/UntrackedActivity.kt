package app.activity

/** An activity that the lifecycle monitor leaves out: it never becomes the current activity. */
interface UntrackedActivity
