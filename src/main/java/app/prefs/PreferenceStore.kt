package app.prefs

import android.content.Context
import android.content.SharedPreferences

/** The app's preference files; init() gives it the application context at start. */
object PreferenceStore {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun getAppPreferences(): SharedPreferences = context.getSharedPreferences("app", Context.MODE_PRIVATE)

    fun getGlobalPreferences(): SharedPreferences = context.getSharedPreferences("global", Context.MODE_PRIVATE)
}
