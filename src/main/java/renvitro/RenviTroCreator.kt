/*
 * init() stores three suppliers, and create() passes the suppliers themselves, not their current
 * values, to every RenviTroImpl it makes.
 */
package renvitro

/**
 * Makes the app's links. init() gives it the app URL, the base URL and the application id that
 * every link resolves against.
 */
object RenviTroCreator {
    /**
     * lateinit: reading one before init() throws, which is why isInitialized exists and the API
     * request plugin checks it first.
     */
    lateinit var getAppUrl: () -> String
    lateinit var getBaseUrl: () -> String
    lateinit var getApplicationId: () -> String

    /**
     * True only once all three have been set.
     */
    val isInitialized: Boolean
        get() = ::getAppUrl.isInitialized && ::getBaseUrl.isInitialized && ::getApplicationId.isInitialized

    /**
     * A second call replaces all three suppliers.
     */
    fun init(appUrl: () -> String, baseUrl: () -> String, applicationId: () -> String) {
        getAppUrl = appUrl
        getBaseUrl = baseUrl
        getApplicationId = applicationId
    }

    /** Null for a missing URL, or one that can't be read as a link. */
    fun create(url: String?): RenviTroImpl? =
        url?.let { RenviTroImpl(it, getAppUrl, getBaseUrl, getApplicationId) }?.takeIf { it.url != null }
}
