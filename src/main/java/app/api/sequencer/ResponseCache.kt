/*
 * Stores each answer as encoded text under its own preferences key, leaving the encoding and
 * decoding to the caller's functions.
 */
package app.api.sequencer

import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * Keeps the last API answers in preferences, so that they are there before the network answers.
 */
class ResponseCache(private val preferences: () -> SharedPreferences) {

    /** Null when nothing is stored under [key], or what is stored can't be decoded. */
    fun <T> get(key: String, decode: (String) -> T): T? =
        preferences().getString(key, null)?.let { runCatching { decode(it) }.getOrNull() }

    fun <T> put(key: String, value: T, encode: (T) -> String) {
        // core-ktx edit applies the change without commit, so it is written to disk asynchronously
        // but can be read at once.
        preferences().edit { putString(key, encode(value)) }
    }

    /** Forgets every answer that this cache keeps. */
    fun clear() {
        preferences().edit { KEYS.forEach { remove(it) } }
    }

    private companion object {
        /**
         * clear removes only these keys, so an answer put under any other key survives it.
         */
        val KEYS = listOf("generalApiResponseKey", "helloResponseJson", "menusResponseJson", "sitesResponseJson",
            "locateSiteResponseJson", "messagingRegistrationResponseJson")
    }
}
