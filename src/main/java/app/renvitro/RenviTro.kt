package app.renvitro

/* The names under which the app's object graph knows these classes. */
typealias RenviTro = renvitro.MutableRenviTro
