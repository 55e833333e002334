/*
 * Implementations compute the abstract members; the default members either read url or are aliases
 * of other members. title, urlString, urlspecString, encodedPath and toUrlString all give
 * url.toString(). When url is null, the url-based defaults give null or false.
 */
package renvitro

import android.net.Uri

/**
 * A link the app can open: its URL, how it is classified, and its parameters. Members that only
 * read the URL's own parts are answered from [url].
 */
interface RenviTro {
    /**
     * Kept as the text was given; getIntentUrl() returns it unchanged.
     */
    val originalUrl: String
    val type: String?
    val module: String?
    val navigationParent: String?
    val uri: Uri?
    val url: Uri?
    val externalUri: Uri?
    val externalUrl: String?
    val internalUrl: String?
    val absoluteUrl: String?
    val host: String?
    val target: String?
    val headers: Map<String, List<String>>
    /**
     * Multi-valued; queryParameters is the same map.
     */
    val parameters: Map<String, List<String>>
    /**
     * nativeAppUrl returns this value as it is.
     */
    val nativePlugin: String?
    val isExternal: Boolean
    val isExternalType: Boolean
    val isNativeApp: Boolean
    val isDownload: Boolean
    val isAppOrSite: Boolean
    val isDirectContact: Boolean

    /**
     * encodedUrl, queryParamValue and Plugin.parameter all read through this, not through the
     * URL's query.
     */
    fun getParameter(key: String): String?
    fun isSupported(key: String?): Boolean
    /**
     * isWebUrl returns this.
     */
    fun isWebOrApi(): Boolean
    fun isType(type: String?): Boolean
    fun isIntent(): Boolean
    fun isHttp(): Boolean
    fun isLoginRequired(): Boolean
    /**
     * isNested returns this.
     */
    fun hasAbsoluteNavigationParent(): Boolean
    fun isNavigationParentInternal(): Boolean

    val title: String? get() = url?.toString()
    /**
     * The scheme is compared exactly, so a URL written with "HTTPS" counts as not secure.
     */
    val isSecure: Boolean get() = url?.scheme == "https"
    /**
     * A null url counts as not relative.
     */
    val isRelative: Boolean get() = url?.isRelative ?: false
    val fragment: String? get() = url?.fragment
    val userInfo: String? get() = url?.userInfo
    val authority: String? get() = url?.authority
    /** The whole link, encoded, as requests and caches take it. */
    val encodedPath: String? get() = url?.toString()
    val lastSegment: String? get() = url?.lastPathSegment
    /**
     * True both for a null url and for one whose text is empty.
     */
    val isEmpty: Boolean get() = url?.toString().isNullOrEmpty()
    /**
     * Any scheme at all makes the link navigable.
     */
    val isNavigable: Boolean get() = url?.scheme != null
    /**
     * Needs both https and a type that is not external.
     */
    val isTrusted: Boolean get() = isSecure && !isExternalType
    val urlString: String? get() = url?.toString()
    /** The link as another app or a browser takes it, without the app's own parameters. */
    val plainUrl: String? get() = externalUrl
    val fullUrl: String? get() = absoluteUrl
    val urlspecString: String? get() = url?.toString()
    /** The page that a site switch link goes to, given in its _renvitro_url parameter. */
    val encodedUrl: String? get() = getParameter("_renvitro_url")
    /** The native app link that an http link with the native plugin flag stands for. */
    val nativeAppUrl: String? get() = nativePlugin
    val path: String? get() = url?.path
    val queryParameters: Map<String, List<String>> get() = parameters
    /** Whether the link is the site's own web content, which the app shows itself. */
    val isWebUrl: Boolean get() = isWebOrApi()

    fun hasPort(): Boolean = (url?.port ?: -1) != -1
    fun hasFragment(): Boolean = fragment != null
    fun toUrlString(): String? = url?.toString()
    fun hasQuery(): Boolean = url?.encodedQuery != null
    fun hasUserInfo(): Boolean = userInfo != null
    /**
     * Delegates to isSupported, not to the parameters map.
     */
    fun hasParameter(name: String?): Boolean = isSupported(name)
    /**
     * "user:pw" gives true; "user" alone, or no user info, gives false.
     */
    fun hasCredentials(): Boolean = userInfo?.contains(':') ?: false
    fun hasNavigationParent(): Boolean = navigationParent != null
    /**
     * Reads the URL's own query, which can differ from getParameter.
     */
    fun getQueryParameter(key: String): String? = url?.getQueryParameter(key)
    fun queryParamValue(key: String): String? = getParameter(key)
    fun isContact(): Boolean = isDirectContact
    /**
     * Only the exact type "native_app" counts.
     */
    fun isNative(): Boolean = isType("native_app")
    /** An intent: link as it was written, for the intent parser. */
    fun getIntentUrl(): String = originalUrl
    /** Whether the link names another page of the stack as its parent. */
    fun isNested(): Boolean = hasAbsoluteNavigationParent()
}
