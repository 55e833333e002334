/*
 * Signs a user in with a login token that was stored earlier, encrypted with AES-GCM, in app
 * preferences under a key name derived from the URL's _ralletec_authority. canHandle decrypts the
 * token only to prove it exists. handle decrypts it again and, in the injected coroutine scope,
 * asks for a biometric challenge UI built around that token and two callbacks. On success the
 * callback turns the cached token into LoginParams for the handler. On logout it builds logout
 * params. The challenge is shown only when its URL names an authority.
 */
package ralletec

import android.app.KeyguardManager
import android.content.Context
import android.text.TextUtils
import android.util.Base64

import app.prefs.PreferenceStore

import login.biometric.BiometricChallengeUi

import app.content.ContentRequest

import content.pipeline.ContentRequestAction

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

import keynames.KeyNames

import renvitro.RenviTroImpl
import renvitro.RenviTro

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import logging.Logger

import loginparams.LoginParams
import loginparams.LoginParamsHandler

import nativelibs.NativeLibs

import welbemex.tordelor.login.EncryptServiceV23

import content.pipeline.ContentRequestHandler

import renvitro.RenviTroCreator

/**
 * The challenge factory receives the decrypted token, a success callback and a logout-URL
 * callback, in that order.
 */
class CachedTokenLoginRenviTroContentRequestHandler(
    context: Context,
    private val coroutineScope: CoroutineScope,
    private val loginParamsHandler: LoginParamsHandler,
    private val createBiometricAuthenticationChallengeUi:
            suspend (String, (String) -> Unit, (String) -> Unit) -> BiometricChallengeUi
) : ContentRequestHandler {

    /**
     * The application context is kept rather than the passed one, so the handler does not hold an
     * Activity.
     */
    private val appContext: Context = context.applicationContext

    companion object {
        init {
            NativeLibs.loadLibrary("CachedTokenLoginRenviTroContentRequestHandler")
        }
    }

    /**
     * Requires _ralletec_action=login, a stored token for the URL's authority that decrypts, and a
     * secure keyguard; decryption runs here and again when handling.
     */
    override fun canHandle(contentRequest: ContentRequest): Boolean {
        val url = contentRequest.renviTro
        val supported = url.hasQuery()
                && (url.hasParameter("_ralletec_action") && "login" == url.getParameter("_ralletec_action"))
                && (null != getDecryptedLoginToken(url))
        // && short-circuits, so decryption still runs for every matching login URL, and the
        // keyguard is queried only once a token decrypted.
        val result = supported && (appContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardSecure
        Logger.debug("canHandleContentRequest: $result")

        return result
    }


    override fun handle(contentRequest: ContentRequest): ContentRequestAction {
        // handle expects canHandle to have returned true for the same request; if nothing decrypts
        // now, !! throws here.
        val token = getDecryptedLoginToken(contentRequest.renviTro)!!
        // launch returns at once, so Handled is reported before any prompt appears, and exceptions
        // below are raised in the coroutine, not in handle. On success, the token is re-parsed as
        // a URL and its urlspec is sent. caretLinkUrl is the referrer's URL or empty. fromUrl is
        // _ralletec_from_url parsed, or empty when that parameter is missing or does not parse.
        coroutineScope.launch{
            // the callback argument is not used; the cached token is sent on
            val onAuthToken: (String) -> Unit = {
                val originalToken = RenviTroCreator.create(token)!!
                val config = LoginParams.fromUrl(contentRequest.renviTro, null)
                    .copy(token = originalToken.urlspecString,
                        caretLinkUrl = contentRequest.referringContentRequest?.renviTro?.urlspecString ?: "",
                        fromUrl = contentRequest.renviTro.getParameter(
                            "_ralletec_from_url")?.let { RenviTroCreator.create(it)?.urlspecString } ?: "")
                loginParamsHandler.handleLoginParams(config)
                Unit
            }

            // The logout URL is resolved against the app and base URLs. Then cmd is forced to
            // logout and token is set to the raw logout URL, and the params go on only if the
            // handler accepts them.
            val onLogoutUrl = fun(logoutUrl: String) {
                val appUrl = RenviTroCreator.getAppUrl
                // RenviTroCreator must be initialised; reading a provider it lacks throws.
                if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                    throw Exception("KgoUrlCreator.init() must be called before calling create()")
                }
                val logoutLink = RenviTroImpl(logoutUrl, appUrl, RenviTroCreator.getBaseUrl, RenviTroCreator.getApplicationId)
                val config = LoginParams
                    .fromUrl(logoutLink, null)
                    .copy(cmd = "logout",
                        token = logoutUrl)

                if (loginParamsHandler.canHandleLoginParams(config)) {
                    loginParamsHandler.handleLoginParams(config)
                }
            }

            // This suspends until the UI exists; which callback fires is decided by the challenge,
            // not here.
            val challenge = createBiometricAuthenticationChallengeUi(
                    token,
                    onAuthToken,
                    onLogoutUrl)

            // A failure to show the challenge is passed this no-op, so it ends silently.
            val failedToShowChallenge: () -> Unit = {}
            val challengeUrl = challenge.url
            val appUrl = RenviTroCreator.getAppUrl
            // This check runs after the challenge has already been created, so a throw here leaves
            // that UI unused.
            if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                throw Exception("KgoUrlCreator.init() must be called before calling create()")
            }
            // With no challenge URL, or no _ralletec_authority in it, no prompt is shown and the
            // request ends here.
            val challengeRenviTro = if (challengeUrl == null) {
                null
            } else {
                RenviTroImpl(challengeUrl, appUrl, RenviTroCreator.getBaseUrl, RenviTroCreator.getApplicationId)
            }
            if (challengeRenviTro != null) {
                // queryParameters maps each name to a list; with
                // ?_ralletec_authority=a&_ralletec_authority=b, only a is used.
                val authorities = challengeRenviTro.queryParameters["_ralletec_authority"]
                if (authorities != null) {
                    val authority = authorities.firstOrNull()
                    if (authority != null) {
                        // The prompt runs in the challenge's own scope, not in the handler's
                        // scope.
                        challenge.coroutineScope.launch {
                            challenge.show(authority, failedToShowChallenge)
                        }
                    }
                }
            }
        }
        return ContentRequestAction.Handled
    }


    /**
     * Decrypts the AES-GCM token stored under the key name for the URL's _ralletec_authority.
     * Returns null when nothing is stored, the IV is missing, or any caught keystore or cipher
     * error occurs.
     */
    fun getDecryptedLoginToken(it: RenviTro): String? {
        // The authority may be null; it is passed as is to keyNameFor.
        val authority = it.getParameter("_ralletec_authority")

        val preferences = PreferenceStore.getAppPreferences()
        val keyName = KeyNames.keyNameFor(authority)

        // The ciphertext is stored Base64-encoded under keyName, and its IV is stored separately
        // under "EncryptServiceV23" followed by keyName.
        val encryptedToken = preferences.getString(keyName, null)
        if (TextUtils.isEmpty(encryptedToken)) {
            Logger.error("failed to decrypt ${authority}")
            return null
        }
        try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val key: SecretKey = EncryptServiceV23.getSecretKey(keyName)
            val vector = preferences.getString("EncryptServiceV23" + keyName, "")
            if (TextUtils.isEmpty(vector)) {
                Logger.error("failed to retrieve vector $authority")
                return null
            }
            // 128 is the GCM tag length in bits. A tag mismatch raises AEADBadTagException, a
            // BadPaddingException subclass caught below.
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, Base64.decode(vector, Base64.DEFAULT)))
            // Base64.decode throws IllegalArgumentException on malformed input, which none of the
            // catches below handle.
            val bytes = cipher.doFinal(Base64.decode(encryptedToken, Base64.DEFAULT))
            Logger.info("decrypt token for $authority")
            // The plaintext bytes are decoded with the platform default charset, which is UTF-8 on
            // Android.
            return String(bytes)
        } catch (e: KeyStoreException) {
            e.printStackTrace()
            Logger.warn("failed to decrypt " + e.message)
        } catch (e: CertificateException) {
            e.printStackTrace()
            Logger.warn("failed to decrypt " + e.message)
        } catch (e: UnrecoverableKeyException) {
            e.printStackTrace()
            Logger.warn("failed to decrypt " + e.message)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            Logger.warn("failed to decrypt " + e.message)
        } catch (e: IOException) {
            e.printStackTrace()
            Logger.warn("failed to decrypt " + e.message)
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            Logger.warn("failed to decrypt " + e.message)
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
            Logger.warn("failed to decrypt " + e.message)
        } catch (e: BadPaddingException) {
            e.printStackTrace()
            Logger.warn("failed to decrypt " + e.message)
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
            Logger.warn("failed to decrypt " + e.message)
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
            Logger.warn("failed to decrypt " + e.message)
        } catch (e: NoSuchProviderException) {
            e.printStackTrace()
            Logger.warn("failed to decrypt " + e.message)
        }
        // This is reached only after one of the caught exceptions.
        Logger.error("decryption error, exception thrown")
        return null
    }

}
