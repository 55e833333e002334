/*
 * Tests how RenviTroImpl classifies and rewrites links and how KgoQuerySanitizer parses queries.
 * Every link is built by one helper with fixed lambdas for the site URL, the root URL and the
 * app's scheme, so classification depends only on the input string. The tests check link types,
 * the _renvitro_type parameter appended to rewritten URLs, the split between reserved keys kept
 * internal and those left in the external URL, first-value-wins handling of repeated keys, and
 * lenient behavior on an empty link.
 */
package renvitro

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LinkModelTest {

    /**
     * Links under the root URL count as web, and "livingapp" acts as the app's own scheme.
     */
    private fun link(url: String) =
        RenviTroImpl(url, { "https://app.example.org/site/" }, { "https://app.example.org/site/root" }, { "livingapp" })

    @Test
    fun classifiesLinksByKgoTypeSchemeAndHost() {
        val kgoWeb = link("kgo://web/news/today?q=1")
        assertEquals("web", kgoWeb.type)
        assertEquals("https://app.example.org/site/root/news/today?q=1&_renvitro_type=web", kgoWeb.url.toString())
        assertEquals("api", link("livingapp:///data?_renvitro_type=api").type)
        assertEquals("email", link("kgo://email?to=a").type)
        // An unknown kgo host falls back to web.
        assertEquals("web", link("kgo://bogus/x").type)

        assertEquals("email", link("mailto:someone@example.org").type)
        assertEquals("phone", link("tel:5551234").type)
        assertEquals("sms", link("sms:5551234").type)
        assertEquals("webcal", link("webcal://cal.example.org/feed.ics").type)
        assertTrue(link("intent://scan/#Intent;scheme=zxing;end").isIntent())
        assertTrue(link("sms:5551234").isDirectContact)

        // Absolute and relative paths under the root are web; the same host outside the root is
        // external, and scheme case is ignored, so HTTP still counts as http.
        assertEquals("web", link("https://app.example.org/site/root/page").type)
        assertEquals("web", link("/site/root/relative").type)
        assertEquals("external", link("https://app.example.org/other").type)
        val external = link("HTTP://elsewhere.example.com/a")
        assertEquals("external", external.type)
        assertTrue(external.isHttp())
        assertFalse(link("ftp://elsewhere.example.com/a").isHttp())

        // The nativeplugin parameter marks a link as a native app even on https, and native_app
        // links count as external.
        assertTrue(link("https://x.example.com/?_renvitro_nativeplugin=maps").isNativeApp)
        assertEquals("native_app", link("kgo://native_app/x").type)
        assertTrue(link("kgo://native_app/x").isExternal)
        assertTrue(link("kgo://web/x?_ralletec_action=login").isLoginRequired())
        // equal links, wrapped or not, are one key
        assertEquals(1, setOf(kgoWeb, link("kgo://web/news/today?q=1")).size)
        // The inner RenviTro values of equal links are equal keys too.
        assertEquals(1, setOf(kgoWeb.innerRenviTro, link("kgo://web/news/today?q=1").innerRenviTro).size)
    }

    @Test
    fun reservedQueryKeysStayInternalAndOthersAreExternal() {
        val web = link("https://app.example.org/site/root/p?a=1&_renvitro_navigationparent=module" +
                "&_ralletec_authority=sso&_renvitro_lat=42&_ralletec_state=s&_renvitro_download=1")
        // Only known reserved keys go into headers, plus the appended type; lookalike keys such as
        // _renvitro_lat and _ralletec_state stay in the external URL.
        assertEquals(setOf("_renvitro_navigationparent", "_ralletec_authority", "_renvitro_download", "_renvitro_type"),
            web.headers.keys)
        assertEquals("https://app.example.org/site/root/p?a=1&_renvitro_lat=42&_ralletec_state=s", web.externalUrl)
        assertTrue(web.internalUrl!!.contains("_ralletec_authority=sso"))
        assertEquals("module", web.navigationParent)
        assertTrue(web.isNavigationParentInternal())
        assertTrue(web.isDownload)
        assertEquals("sso", web.getParameter("_ralletec_authority"))

        // other types keep every key in the external URL
        assertTrue(link("mailto:a@example.org?subject=x&_renvitro_x=1").externalUrl!!.contains("_renvitro_x=1"))
        // the first navigation parent and type win
        val twice = link("https://app.example.org/site/root/p?_renvitro_type=api&_renvitro_type=web")
        // Repeated keys keep only their first value, so parameters lists just "api".
        assertEquals("api", twice.type)
        assertEquals(listOf("api"), twice.parameters["_renvitro_type"])
        // a bare key is kept, and encoded values survive beside it
        val bare = link("https://app.example.org/site/root/p?flag&a=x%26y")
        // A bare key is kept without "=", and %26 stays encoded in the rebuilt URL.
        assertTrue(bare.isSupported("flag"))
        assertEquals("https://app.example.org/site/root/p?flag&a=x%26y&_renvitro_type=web", bare.url.toString())
    }

    @Test
    fun currentPathIsReplacedByTheRootPath() {
        // A trailing _current segment is replaced by the root path, e.g. /a/_current?x=1 becomes
        // /a/site/root?x=1; other hosts are external and not rewritten.
        assertEquals("https://app.example.org/site/root?_renvitro_type=web",
            link("https://app.example.org/_current").url.toString())
        assertEquals("https://app.example.org/a/site/root?x=1&_renvitro_type=web",
            link("https://app.example.org/a/_current?x=1").url.toString())
        assertEquals("external", link("https://elsewhere.example.com/_current").type)
    }

    @Test
    fun sanitizerDecodesEscapeRunsAndKeepsBrokenEscapes() {
        val sanitizer = KgoQuerySanitizer()
        // Escape runs decode as UTF-8 and "+" as a space, while malformed or cut-off escapes stay
        // as written.
        assertEquals("café au lait", sanitizer.unescape("caf%C3%A9+au+lait"))
        assertEquals("100%zz", sanitizer.unescape("100%zz"))
        assertEquals("a%2", sanitizer.unescape("a%2"))
        // With unregistered keys allowed, the empty pair between "&&" is skipped and a value
        // splits at its first "=", so v is "a=b".
        sanitizer.allowUnregisteredParamaters = true
        sanitizer.parseQuery("k&&v=a=b")
        assertTrue(sanitizer.hasParameter("k"))
        assertEquals("a=b", sanitizer.getValue("v"))
    }

    @Test
    fun mutableLinkIsLenient() {
        // An empty string gives a null URL, is not external, and putParameter leaves the URL null.
        val broken = link("")
        assertNull(broken.url)
        assertFalse(broken.isExternal)
        broken.putParameter("a", "1")
        assertNull(broken.url)

        val page = link("https://app.example.org/site/root/p?a=1")
        page.putParameter("b", "2")
        assertEquals("2", page.getParameter("b"))
        // Replacing the navigation parent leaves the other parameters as they were.
        page.replaceNavigationParent("site")
        assertEquals("site", page.navigationParent)
        assertEquals("1", page.getParameter("a"))
    }
}
