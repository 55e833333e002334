/*
 * @Volatile makes an id written on one thread visible to requests built on other threads.
 */
package device

/** The device id that the server gave in its X-Tordelor-Device header, sent back with each request. */
object DeviceIdHolder {
    @Volatile
    var value: String? = null
}
