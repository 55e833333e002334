/*
 * Listens to a request bridge and keeps its findings in public mutable fields: the encoded path of
 * the latest canonicalized URL, whether a GET arrived, and POST body details with a navigation
 * parent read from the JSON.
 */
package app.content

import app.bridge.RequestBridge
import app.json.parseJson
import app.json.string
import app.util.canonicalizeOrNull
import renvitro.RenviTroImpl
import renvitro.RenviTroCreator

class UrlRequestHandler : RequestBridge.Listener {
    var url: String? = null
    var isGet: Boolean = false
    var postRequest: PostRequestInfo? = null
    var navigationParent: String? = null
    var ready: Boolean = false

    override fun onUrl(newUrl: String) {
        // If canonicalizeOrNull returns null, url becomes null and the earlier value is cleared.
        url = newUrl.canonicalizeOrNull()?.let {
            // Throws only for a URL that canonicalized, when RenviTroCreator is uninitialized.
            if (!RenviTroCreator.isInitialized) {
                throw Exception("KgoUrlCreator.init() must be called before calling create()")
            }
            RenviTroImpl(
                it,
                RenviTroCreator.getAppUrl,
                RenviTroCreator.getBaseUrl,
                RenviTroCreator.getApplicationId
            ).encodedPath
        }
    }

    override fun onRequest(request: RequestBridge.Request) {
        // Other methods change nothing, and this handler never sets isGet back to false.
        when (request.method) {
            "GET" -> isGet = true
            "POST" -> {
                val requestUrl = request.url
                val json = request.json
                val contentType = request.contentType ?: "application/x-www-form-urlencoded"
                // postRequest keeps its old value unless both URL and JSON exist. navigationParent
                // is overwritten on every POST and becomes null when there is no JSON.
                if (requestUrl != null && json != null) {
                    postRequest = PostRequestInfo(requestUrl, json, contentType, request.containsFile)
                }
                navigationParent = json?.let { it.parseJson().string("_renvitro_navigationparent") }
            }
        }
    }

    override fun onEvent(event: RequestBridge.Event) {
    }

    data class PostRequestInfo(
        val url: String,
        val json: String,
        val contentType: String,
        val isContainsFile: Boolean,
    )
}
