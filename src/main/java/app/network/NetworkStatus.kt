/*
 * Initial lets observers tell "no report yet" apart from offline.
 */
package app.network

/** Whether the device can reach the network; Initial until the first report. */
sealed class NetworkStatus {
    object Initial : NetworkStatus()
    object Online : NetworkStatus()
    object Offline : NetworkStatus()
}
