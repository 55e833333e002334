/*
 * Gives access to the app's private SharedPreferences files, named app, global and site-<id>,
 * opened from the context that init stores. Every getter needs init to have run first, because
 * context is lateinit.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

/** The app's preference files; init() gives it the application context at start. */
object PreferenceStore {
    private lateinit var context: Context

    fun init(context: Context) {
        // Stores the application context, so an activity passed in is not the context that gets
        // held.
        this.context = context.applicationContext
    }

    fun getAppPreferences(): SharedPreferences = context.getSharedPreferences("app", Context.MODE_PRIVATE)

    fun getGlobalPreferences(): SharedPreferences = context.getSharedPreferences("global", Context.MODE_PRIVATE)

    /** The preferences of one site, by its id. */
    fun getSitePreferences(id: String): SharedPreferences? = context.getSharedPreferences("site-$id", Context.MODE_PRIVATE)

    /** The JSON object of the site ids, once read from the app preferences. */
    var siteIdsJson: String? = null

    fun getString(key: String, defaultValue: String?): String? = getAppPreferences().getString(key, defaultValue)
}
