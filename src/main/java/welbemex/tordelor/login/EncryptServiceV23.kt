/*
 * Encrypts text with an AES key held in the Android key store and keeps the result in the app
 * preferences as Base64 strings. encrypt creates the key for a name on first use. getSecretKey
 * only looks a key up, so it finds a key for a name only after encrypt has run for that name.
 */
package welbemex.tordelor.login

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.core.content.edit
import app.prefs.PreferenceStore
import java.security.KeyStore
import java.security.UnrecoverableKeyException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/** The Android key store's AES key for each key name, and the AES/GCM token cache in the app preferences. */
object EncryptServiceV23 {
    private const val KEY_STORE = "AndroidKeyStore"

    // Only reads the key; a key name without a key throws, as a missing key cannot decrypt anything.
    fun getSecretKey(keyName: String): SecretKey {
        // load(null) has to come before any lookup; the Android key store takes no stream and no
        // password.
        val keyStore = KeyStore.getInstance(KEY_STORE).apply { load(null) }
        return keyStore.getKey(keyName, null) as? SecretKey ?: throw UnrecoverableKeyException("no key $keyName")
    }

    // Stores the ciphertext under the key name and the Base64 IV under "EncryptServiceV23" + key name,
    // creating the key store key on first use.
    fun encrypt(keyName: String, plainText: String) {
        val keyStore = KeyStore.getInstance(KEY_STORE).apply { load(null) }
        // The key is made for GCM with no padding and for both purposes, so the key that encrypts
        // here can also decrypt later.
        val key = keyStore.getKey(keyName, null) as? SecretKey ?: KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE).run {
            init(
                KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            )
            generateKey()
        }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // No IV is passed, so the cipher makes a fresh one on each call; GCM decryption cannot
        // work without that IV, which is why it is saved next to the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val bytes = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
        // Both strings are written in one edit, so a ciphertext and its own IV are always replaced
        // together. Base64.DEFAULT inserts line breaks, so whatever reads the values back has to
        // decode them with Base64 as well.
        PreferenceStore.getAppPreferences().edit {
            putString(keyName, Base64.encodeToString(bytes, Base64.DEFAULT))
            putString("EncryptServiceV23$keyName", Base64.encodeToString(cipher.iv, Base64.DEFAULT))
        }
    }
}
