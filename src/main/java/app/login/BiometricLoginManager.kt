package app.login

/* The names under which the app's object graph knows these classes. */
typealias BiometricLoginManager = login.biometric.LoginTokenHandler
