/*
 * Parses a link string once into an immutable LinkConfig. The constructor resolves a relative link
 * against the base URL and assigns the link a type. It may rebuild web and api links under the
 * root URL. It then sorts query parameters into three maps plus a list of value-less keys. The URL
 * getters each re-serialize the stored uri through buildUri with one of those maps, so url,
 * externalUrl and internalUrl differ only in the parameters they carry. The three suppliers are
 * read only in the constructor, so later changes to what they return do not affect an existing
 * instance.
 */
package renvitro

import android.net.Uri
import android.net.UrlQuerySanitizer
import androidx.core.net.toUri
import androidx.core.util.Supplier
import links.UrlSchemes
import kotlinx.coroutines.CoroutineScope
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import strings.StringPrefixes
import util.StringExtensions

/**
 * Construction throws on a blank string, or when no scheme is found even after resolving, so
 * callers must expect an exception from the constructor.
 */
class ImmutableRenviTroImpl(
    override val originalUrl: String,
    private val baseUrlProvider: Supplier<String?>,
    private val rootUrlProvider: Supplier<String?>,
    private val schemeProvider: Supplier<String?>,
    scope: CoroutineScope,
) : LinkConfig {

    /**
     * Types accepted for internal-scheme links; a host or _renvitro_type value outside this set is
     * replaced by web.
     */
    private val types = setOf(
        "email",
        "phone",
        "sms",
        "share",
        "native_app",
        "native_plugin",
        "api",
        "web",
        "native_plugin",
        "site",
        "app",
        "unknown",
    )

    /**
     * Result of the fallback step for links that have no type yet. Named carries a fixed type.
     * Current marks a /_current path on the base host that is rewritten to the root path.
     */
    sealed class Destination(val type: String) {
        internal class Named(type: String) : Destination(type)
        // range covers the characters of the last "/_current" in the uri string, and path is the
        // root URL path that replaces them.
        internal class Current(val range: IntRange, val path: String?) : Destination("web")
    }

    /**
     * Holds the last _renvitro_navigationparent value seen in the query, while the parameter maps
     * keep only the first.
     */
    final override var navigationParent: String? = null
        private set

    /**
     * Keys that appeared in the query without a value, in query order with repeats kept; buildUri
     * writes them back as bare keys.
     */
    private val nullParameters: List<String>
    /**
     * Reserved _ralletec_ and _renvitro_ keys plus the computed _renvitro_type; internalUrl
     * serializes them and headers exposes them.
     */
    private val allParameters: MutableMap<String, MutableList<String>>
    /**
     * Keys that are not reserved; externalUri uses them when isWebOrApi is true.
     */
    private val externalParameters: MutableMap<String, MutableList<String>>
    /**
     * Every key that has a value, reserved or not; it backs url, getParameter and parameters.
     */
    private val filteredParameters: MutableMap<String, MutableList<String>>

    override val type: String
    override val module: String?
        get() = uri.host

    /**
     * Resolved and possibly rebuilt URI. The URL-building getters replace its query from a
     * parameter map, while module and isHttp read it directly.
     */
    override val uri: Uri

    init {
        if (originalUrl.isBlank()) {
            throw Exception("URI is blank")
        }
        val headers = mutableListOf<String>()
        var internalType: String? = null
        allParameters = mutableMapOf()
        externalParameters = mutableMapOf()
        filteredParameters = mutableMapOf()
        var uri = run {
            // normalizeScheme lowercases the scheme, so the comparison with kgo below matches
            // regardless of case.
            var internalUri = originalUrl.toUri().normalizeScheme()
            if (internalUri.isRelative) {
                val baseUri = baseUrlProvider.get()
                internalUri = baseUri?.let {
                    it.toHttpUrlOrNull()?.resolve(originalUrl)?.toString()?.toUri()
                } ?: internalUri
            }
            internalUri
        }

        // Every later step depends on a scheme, so a link without one aborts construction.
        val scheme = uri.scheme ?: throw Exception("Unable to determine scheme for URI: $uri")

        // Only the configured scheme or "kgo" marks an internal link whose type is taken from the
        // host or the _renvitro_type query value.
        if (setOf(schemeProvider.get(), "kgo").contains(scheme)) {
            internalType = StringExtensions.nullIfEmpty(uri.host) ?: uri.getQueryParameter("_renvitro_type")
            // The else branch parses as null ?: "web". A missing type and an unlisted type
            // therefore both become web, and internalType is never null after this line for
            // internal-scheme links.
            internalType = if (types.contains(internalType)) internalType else null
                ?: "web"

            // adjust path for web destination
            if (setOf("web", "api").contains(internalType)) {
                val rootSegments = uri.pathSegments
                uri = Uri.parse(rootUrlProvider.get()).buildUpon().apply {
                    rootSegments.forEach {
                        appendPath(it)
                    }
                    // Inside apply, uri is still the original internal link, so its query is
                    // copied onto the root-based builder.
                    val query = uri.encodedQuery
                    if (!query.isNullOrEmpty()) {
                        val sanitizer = createSanitizer(uri)
                        val unprocessableParameters = mutableListOf<String>()
                        sanitizer.parameterList.forEach { parameter ->
                            val key = parameter.mParameter
                            val value = parameter.mValue
                            // A key without a value cannot go through appendQueryParameter, so it
                            // is collected here and put in front of the query afterwards.
                            if (value == null) {
                                unprocessableParameters += key
                            } else {
                                this.appendQueryParameter(key, value)
                            }
                        }
                        if (unprocessableParameters.isNotEmpty()) {
                            // For query a=1&flag, currentQuery is a=1 and the final query is
                            // flag&a=1. Each bare key except the last is followed by &, and the
                            // last gets one only when a valued query follows.
                            val currentQuery = this.build().encodedQuery
                            encodedQuery(
                                StringBuilder().apply {
                                    unprocessableParameters.forEachIndexed { index, param ->
                                        append(Uri.encode(sanitizer.unescape(param)))
                                        when {
                                            index + 1 < unprocessableParameters.size -> append(
                                                "&"
                                            )

                                            !currentQuery.isNullOrEmpty() -> append("&")
                                        }
                                    }
                                }.toString().takeIf { it.isNotEmpty() }
                                    .let { if (!currentQuery.isNullOrEmpty()) it + currentQuery else it }
                            )
                        }
                    }
                }.build()
            }
        }

        // Opaque URIs such as mailto: have no query to split, so their parameter maps only get
        // _renvitro_type.
        if (uri.isHierarchical) {
            uri.encodedQuery?.let { query ->
                if (query.isNotEmpty()) {
                    val sanitizer = createSanitizer(uri)
                    // Each valued key goes to exactly one of allParameters or externalParameters.
                    // It also goes to filteredParameters, subject to the first-value rule.
                    for (interpretedParam in sanitizer.parameterList ?: emptyList()) {
                        val key = interpretedParam.mParameter
                        val value = interpretedParam.mValue
                        if (value == null) {
                            // Bare keys are recorded only in headers and enter none of the three
                            // maps.
                            headers += key
                            continue
                        }
                        // Keys matched by startsWithAny, minus lat, lon, capabilities and _ralletec_state,
                        // go to allParameters. All other keys go to externalParameters, which web
                        // and api links expose externally.
                        if (StringPrefixes.startsWithAny(key, "_ralletec_", "_renvitro_") && !StringPrefixes.startsWithAny(
                                key,
                                "_renvitro_lat"
                            ) && !StringPrefixes.startsWithAny(key, "_renvitro_lon") && !StringPrefixes.startsWithAny(
                                key,
                                "_renvitro_capabilities"
                            ) && key != "_ralletec_state"
                        ) {
                            // _renvitro_type and _renvitro_navigationparent keep only their first
                            // value. Other keys collect every distinct value.
                            if (!key.containsParamIn(
                                    allParameters,
                                    "_renvitro_type",
                                    "_renvitro_navigationparent",
                                )
                            ) {
                                allParameters.addToMap(key, value)
                            }
                            // Only a link left untyped by the scheme step takes its type here. The
                            // null check stops later occurrences, so the first _renvitro_type
                            // value is the one used.
                            if (internalType == null && key == "_renvitro_type") {
                                internalType = value
                            } else if (key == "_renvitro_navigationparent") {
                                navigationParent = value
                            }
                        } else {
                            externalParameters.addToMap(key, value)
                        }
                        // Applies the same first-value rule as for allParameters, but separately,
                        // so filteredParameters also keeps one _renvitro_type and one navigation
                        // parent from the query.
                        val isParamOfInterest = key.containsParamIn(
                            filteredParameters,
                            "_renvitro_type",
                            "_renvitro_navigationparent",
                        )
                        if (!isParamOfInterest) {
                            filteredParameters.addToMap(key, value)
                        }
                    }
                }
            }
        }

        // Links still untyped, which excludes kgo and configured-scheme links, are tried by
        // scheme, then by matching the root URL, then by a /_current path on the base host.
        if (internalType == null) {
            val specialContactType = uri.scheme?.let {
                when (it) {
                    "mailto", "email" -> "email"
                    "tel", "phone" -> "phone"
                    "webcal" -> "webcal"
                    "sms" -> "sms"
                    else -> null
                }
            }
            val specialDestination = when {
                specialContactType != null -> Destination.Named(specialContactType)
                uri.isHierarchical && rootUrlProvider.get()?.toUri()
                    ?.let { rootUri ->
                        rootUri.host == uri.host && run {
                            // the root path segments must match wherever the uri has a segment
                            val rootSegments = rootUri.pathSegments ?: return@run false
                            val segments = uri.pathSegments ?: return@run false
                            rootSegments.forEachIndexed { index, segment ->
                                if (index <= segments.lastIndex && segments[index] != segment) {
                                    return@run false
                                }
                            }
                            true
                        }
                    } == true -> {
                    Destination.Named("web")
                }

                (try {
                    // Any exception while parsing the base URL counts as no match.
                    Uri.parse(baseUrlProvider.get()).host == uri.host
                } catch (_: Throwable) {
                    false
                }) && uri.pathSegments?.lastOrNull()
                    ?.let { it == "_current" } == true -> {
                    val uriString = uri.toString()
                    val lastIndex =
                        uriString.lastIndexOf("/_current")
                    // When "/_current" starts at index 11, the range is 11..19, which covers the
                    // slash and the eight letters of the segment.
                    val range =
                        lastIndex.."_current".lastIndex + lastIndex + 1
                    Destination.Current(
                        range,
                        try {
                            rootUrlProvider.get()?.toUri()?.path
                        } catch (_: Throwable) {
                            null
                        }
                    )
                }

                else -> null
            }
            when (specialDestination) {
                is Destination.Named -> internalType = specialDestination.type
                is Destination.Current -> {
                    internalType = specialDestination.type
                    val uriString = uri.toString()
                    try {
                        // Without a root path the uri is left unchanged. A failure during
                        // replacement is printed and also leaves the uri unchanged.
                        uri = specialDestination.path?.let {
                            uriString.replaceRange(
                                specialDestination.range,
                                it
                            )
                        }?.toUri() ?: uri
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }

                null -> {}
            }
        }
        // Anything not recognized by the steps above is typed external.
        if (internalType == null) {
            internalType = "external"
        }
        nullParameters = headers
        type = internalType
        // The computed type is added to both maps. addToMap skips it when the query already
        // supplied that value; otherwise it comes after any query-supplied value, which
        // getParameter returns first.
        listOf(allParameters, filteredParameters).forEach {
            it.addToMap("_renvitro_type", type)
        }
        this.uri = uri
    }

    /**
     * map addition helper, will only allow unique values
     */
    private fun MutableMap<String, MutableList<String>>.addToMap(key: String, value: String) {
        // Creates and stores an empty list the first time a key is seen, so values keep their
        // first-seen order and repeats are dropped.
        getOrElse(key, {
            mutableListOf<String>().also { this[key] = it }
        }).apply {
            if (!contains(value)) {
                add(value)
            }
        }
    }

    /**
     * True only when this string equals one of params and that key is already in map; callers use
     * this to keep just the first value of those keys.
     */
    private fun String.containsParamIn(
        map: Map<String, List<String>>,
        vararg params: String,
    ): Boolean {
        return params.any {
            this == it && map.containsKey(it)
        }
    }

    /**
     * Accepts any parameter name and sanitizes values with the all-but-NUL rule, then parses the
     * uri's still-encoded query.
     */
    private fun createSanitizer(uri: Uri) = KgoQuerySanitizer().apply {
        allowUnregisteredParamaters = true
        unregisteredParameterValueSanitizer = UrlQuerySanitizer.getAllButNulLegal()
        uri.encodedQuery?.let { parseQuery(it) }
    }


    /**
     * For a hierarchical base, the query is replaced by the map's contents in map order, with one
     * key=value pair per stored value.
     */
    private fun buildUri(base: Uri, sortedParameters: Map<String, List<String>>): Uri {
        val builder = base.normalizeScheme().buildUpon()

        if (!base.isOpaque) {
            builder.clearQuery()
            sortedParameters.forEach { (key, values) ->
                for (value in values) {
                    builder.appendQueryParameter(key, value)
                }
            }
        }

        // parameters without a value are written back as bare keys ahead of the rest of the query
        if (nullParameters.isNotEmpty()) {
            // Uses the same ordering as the constructor, so bare keys x and y with query a=1 give
            // x&y&a=1.
            val currentQuery = builder.build().encodedQuery
            val query = StringBuilder().apply {
                nullParameters.forEachIndexed { index, param ->
                    append(Uri.encode(KgoQuerySanitizer().unescape(param)))
                    when {
                        index + 1 < nullParameters.size -> append("&")
                        !currentQuery.isNullOrEmpty() -> append("&")
                    }
                }
            }.toString().takeIf { it.isNotEmpty() }
                .let { if (!currentQuery.isNullOrEmpty()) it + currentQuery else it }
            builder.encodedQuery(query)
        }
        return builder.build().normalizeScheme()
    }

    override val url: Uri
        get() =
            buildUri(uri, filteredParameters)

    /**
     * Web and api links drop reserved keys here; other types expose the same parameters as url.
     */
    override val externalUri: Uri
        get() = if (isWebOrApi()) buildUri(uri, externalParameters) else buildUri(uri, filteredParameters)

    override val externalUrl: String
        get() = externalUri.toString()

    override val internalUrl: String
        get() = buildUri(uri, allParameters).toString()

    /**
     * Returns the first value only. A key that appeared only without a value returns null even
     * though isSupported reports it as true.
     */
    override fun getParameter(key: String): String? = filteredParameters.get(key)?.firstOrNull()
    override fun isSupported(key: String?): Boolean =
        filteredParameters.containsKey(key) || nullParameters.contains(key)

    override fun isWebOrApi() = LinkConfig.LinkConfigDefaults.webOrApiTypes.contains(type)

    override val isNativeApp: Boolean get() {
        // Checks only whether _renvitro_nativeplugin is present in allParameters, independent of
        // type.
        return allParameters.containsKey("_renvitro_nativeplugin")
    }

    /**
     * Both read the rebuilt url, so web and api links report the root URL's host and the combined
     * path.
     */
    override val target: String? get() = url.path
    override val host: String?
        get() = url.host
    override fun hasAbsoluteNavigationParent(): Boolean {
        // Requires a navigation parent outside the internal list that parses as an absolute
        // hierarchical URI, such as an https URL.
        return !isNavigationParentInternal() && navigationParent?.toUri()
            ?.let { it.isAbsolute && it.isHierarchical } == true
    }

    override fun isNavigationParentInternal(): Boolean {
        return LinkConfig.LinkConfigDefaults.internalNavigationParents.contains(navigationParent)
    }

    /**
     * [true] if it portrays itself as an external destination.
     */
    override val isExternalType: Boolean
        get() = (type == "external")

    override val isExternal get() = (type == "native_app")

    override fun isType(type: String?): Boolean = this.type == type

    /**
     * Reads absoluteUrl, so it sees the scheme as normalized by buildUri.
     */
    override fun isIntent(): Boolean = Uri.parse(absoluteUrl).scheme == "intent"

    /**
     * Matches any scheme that begins with http, so https counts too.
     */
    override fun isHttp(): Boolean = uri.scheme?.let { StringPrefixes.startsWithAny(it, "http") } == true

    override fun isLoginRequired(): Boolean {
        // The prefix check runs on the raw input string, before any resolution.
        return StringPrefixes.startsWithAny(originalUrl, UrlSchemes.PLAIN_URL_NO_TABS) || isSupported("_ralletec_action")
    }

    /**
     * Returns allParameters, meaning the reserved keys plus _renvitro_type, not the value-less keys.
     */
    override val headers: Map<String, List<String>>
        get() = allParameters
    override val parameters: Map<String, List<String>>
        get() = filteredParameters
    override val nativePlugin: String?
        get() = allParameters["_renvitro_nativeplugin"]?.first()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        return (other as ImmutableRenviTroImpl).let { that ->
            when {
                // Compares the three serialized forms in turn, so links built from different input
                // strings are equal when they serialize the same.
                absoluteUrl != that.absoluteUrl -> false
                externalUrl != that.externalUrl -> false
                internalUrl != that.internalUrl -> false
                else -> true
            }
        }
    }

    // Equal links have equal absolute URLs, so that one string is enough.
    override fun hashCode(): Int = absoluteUrl.hashCode()

    override val isDownload: Boolean
        get() = isSupported("_renvitro_download")

    override val absoluteUrl: String
        get() = url.toString()

    override val isAppOrSite: Boolean
        get() = allParameters.get("_renvitro_siteswitch").let {
            !it.isNullOrEmpty() && (type == "app" || type == "site")
        }

    override val isDirectContact: Boolean
        get() = setOf("phone", "email", "sms").contains(type)

    override fun toString(): String {
        return "ImmutableRenviTroImpl(originalUrl='$originalUrl" +
                "'absoluteUrl='${absoluteUrl}" +
                "'externalUrl='${externalUrl}" +
                "'internalUrl='${internalUrl}" +
                "')"
    }

    companion object
}
