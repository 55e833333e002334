/*
 * Holds a URL as a mutable wrapper around an immutable parsed instance, and builds a new instance
 * whenever a query parameter changes. Construction and both mutations go through createInnerUrl,
 * which logs any failure and turns it into null. Every read delegates to the current inner
 * instance. When there is none, a read falls back to false, an empty map or null. A mutation that
 * cannot produce a new instance keeps the previous one, so neither mutation replaces a working
 * inner instance with null.
 */
package renvitro

import app.bottomnavigation.AppComponents
import kotlinx.coroutines.GlobalScope

class RenviTroImpl(
    override val originalUrl: String,
    private val getAppUrl: () -> String,
    private val getBaseUrl: () -> String,
    private val getApplicationId: () -> String,
) : MutableRenviTro {

    /**
     * Null when the URL given at construction could not be parsed. originalUrl is kept either way,
     * but queries and mutations work only from this field.
     */
    internal var innerRenviTro: RenviTro? = createInnerUrl(originalUrl)

    /**
     * Catches any Throwable from the constructor, errors included. It passes the immutable class's
     * companion object, the message (or a fixed fallback text when there is none) and the
     * throwable to the optional log handler, then returns null.
     */
    internal fun createInnerUrl(url: String): ImmutableRenviTroImpl? =
        try {
            ImmutableRenviTroImpl(url, getAppUrl, getBaseUrl, getApplicationId, GlobalScope)
        } catch (t: Throwable) {
            AppComponents.logHandler?.invoke(
                ImmutableRenviTroImpl.Companion,
                t.message ?: "Error creating RenviTro",
                t
            )
            null
        }

    /**
     * Equality depends only on the inner instance, not on originalUrl. Two wrappers built from
     * different strings are equal once their inner instances are equal, and two wrappers with no
     * inner instance are equal too.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Classes must match exactly, so a subclass instance never equals a RenviTroImpl.
        if (javaClass != other?.javaClass) return false

        other as RenviTroImpl

        if (innerRenviTro != other.innerRenviTro) return false

        return true
    }

    /**
     * Follows the inner instance, like equals. The hash therefore changes after a successful
     * mutation, so a wrapper must not be mutated while it is stored in a hash-based collection.
     */
    override fun hashCode(): Int = innerRenviTro?.hashCode() ?: 0

    /**
     * Appends rather than replaces, so a key that is already present ends up in the URL twice. The
     * new URL is built from the inner instance's current url, not from originalUrl, so earlier
     * mutations are kept.
     */
    override fun putParameter(key: String, value: String?) {
        val field =
            innerRenviTro
                ?.url
                ?.buildUpon()
                ?.appendQueryParameter(key, value)
                ?.build()
                ?.toString()

        // Keep the current state when the new URL cannot be built.
        innerRenviTro =
            field?.let(::createInnerUrl)
                ?: run {
                    // Also reached when innerRenviTro was already null, since the safe-call chain
                    // above stops early.
                    AppComponents.applyLeniently(this, "RenviTro was not in a valid state before attempting to add param")
                    innerRenviTro
                }
    }

    /**
     * Only the first value of each remaining parameter is copied back, because getQueryParameter
     * returns the first match; values are decoded and then re-encoded on the way. For
     * "page?a=1&_renvitro_navigationparent=p&a=2" with parent "q", the result is
     * "page?a=1&_renvitro_navigationparent=q". The parent parameter is appended whatever
     * navigationParent is, including null.
     */
    override fun replaceNavigationParent(navigationParent: String?) {
        // Rebuilds the query without any previous navigation parent, then appends the new one.
        val field: String? =
            innerRenviTro?.url?.let { originalUri ->
                val builder = originalUri.buildUpon()

                builder.clearQuery()
                for (parameter in originalUri.queryParameterNames) {
                    if (parameter != "_renvitro_navigationparent") {
                        builder.appendQueryParameter(parameter, originalUri.getQueryParameter(parameter))
                    }
                }
                builder.appendQueryParameter("_renvitro_navigationparent", navigationParent)

                builder.build().toString()
            }

        // Keep the current state when the new URL cannot be built.
        innerRenviTro =
            field?.let(::createInnerUrl)
                ?: run {
                    // Reached both when there was no inner instance and when the rebuilt URL
                    // failed to parse.
                    AppComponents.applyLeniently(this, "RenviTro was not in a valid state before attempting to replace param")
                    innerRenviTro
                }
    }

    /**
     * Shows only the inner instance and leaves out originalUrl.
     */
    override fun toString(): String = "RenviTroImpl(innerRenviTro=$innerRenviTro)"

    /**
     * The reads below follow one pattern: Boolean members default to false, map members to empty
     * maps, and the rest to null when there is no inner instance.
     */
    override val uri
        get() = innerRenviTro?.uri

    override val isExternal
        get() = innerRenviTro?.isExternal ?: false

    override val target
        get() = innerRenviTro?.target

    override val isNativeApp
        get() = innerRenviTro?.isNativeApp ?: false

    override fun isSupported(protocol: String?): Boolean = innerRenviTro?.isSupported(protocol) ?: false

    override val title
        get() = innerRenviTro?.title

    override val isSecure
        get() = innerRenviTro?.isSecure ?: false

    override val isRelative
        get() = innerRenviTro?.isRelative ?: false

    override val host
        get() = innerRenviTro?.host

    override val fragment
        get() = innerRenviTro?.fragment

    override val userInfo
        get() = innerRenviTro?.userInfo

    override fun hasPort(): Boolean = innerRenviTro?.hasPort() ?: false

    override val headers
        get() = innerRenviTro?.headers ?: emptyMap()

    override val parameters
        get() = innerRenviTro?.parameters ?: emptyMap()

    override val module
        get() = innerRenviTro?.module

    override val authority
        get() = innerRenviTro?.authority

    override val encodedPath
        get() = innerRenviTro?.encodedPath

    override fun getParameter(key: String): String? = innerRenviTro?.getParameter(key)

    override val url
        get() = innerRenviTro?.url

    /**
     * Reports false when there is no inner instance, so a wrapper whose URL failed to parse does
     * not count as empty.
     */
    override val isEmpty
        get() = innerRenviTro?.isEmpty ?: false

    override fun hasFragment(): Boolean = innerRenviTro?.hasFragment() ?: false

    override fun toUrlString(): String? = innerRenviTro?.toUrlString()

    override fun hasQuery(): Boolean = innerRenviTro?.hasQuery() ?: false

    override fun hasUserInfo(): Boolean = innerRenviTro?.hasUserInfo() ?: false

    override val isNavigable
        get() = innerRenviTro?.isNavigable ?: false

    override fun hasParameter(name: String?): Boolean = innerRenviTro?.hasParameter(name) ?: false

    override val lastSegment
        get() = innerRenviTro?.lastSegment

    override fun hasCredentials(): Boolean = innerRenviTro?.hasCredentials() ?: false

    override val isTrusted
        get() = innerRenviTro?.isTrusted ?: false

    override val type
        get() = innerRenviTro?.type

    override val navigationParent
        get() = innerRenviTro?.navigationParent

    override val externalUri
        get() = innerRenviTro?.externalUri

    override val externalUrl
        get() = innerRenviTro?.externalUrl

    override val internalUrl
        get() = innerRenviTro?.internalUrl

    override val absoluteUrl
        get() = innerRenviTro?.absoluteUrl

    override val nativePlugin
        get() = innerRenviTro?.nativePlugin

    override val isExternalType
        get() = innerRenviTro?.isExternalType ?: false

    override val isDownload
        get() = innerRenviTro?.isDownload ?: false

    override val isAppOrSite
        get() = innerRenviTro?.isAppOrSite ?: false

    override val isDirectContact
        get() = innerRenviTro?.isDirectContact ?: false

    override fun isWebOrApi(): Boolean = innerRenviTro?.isWebOrApi() ?: false

    override fun isType(type: String?): Boolean = innerRenviTro?.isType(type) ?: false

    override fun isIntent(): Boolean = innerRenviTro?.isIntent() ?: false

    override fun isHttp(): Boolean = innerRenviTro?.isHttp() ?: false

    override fun isLoginRequired(): Boolean = innerRenviTro?.isLoginRequired() ?: false

    /**
     * Both navigation-parent checks report false without an inner instance, even though the
     * wrapper then holds no parent at all.
     */
    override fun hasAbsoluteNavigationParent(): Boolean = innerRenviTro?.hasAbsoluteNavigationParent() ?: false

    override fun isNavigationParentInternal(): Boolean = innerRenviTro?.isNavigationParentInternal() ?: false
}
