/*
 * Describes one content load: the renviTro location, the HTTP parameters, the stack state, an
 * optional JavaScript bridge and the request that led to it. equals and hashCode are written by
 * hand and leave out destination, so two requests that differ only in destination are equal and
 * share a hash. The Factory builds requests from a URL string and needs RenviTroCreator to be
 * initialized first.
 */
package app.content

import app.content.ContentState
import app.webview.HttpRequestParams
import renvitro.RenviTroCreator
import renvitro.RenviTroImpl
import renvitro.MutableRenviTro

data class ContentRequest(
	val renviTro: MutableRenviTro,
	val requestParams: HttpRequestParams,
	val contentStackManipulation: ContentState = ContentState.IdleState,
	val javaScriptWebBridge: JavaScriptWebBridge? = null,
	val referringContentRequest: ContentRequest? = null,
	val destination: StackDestination = StackDestination.Page
) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false
		other as ContentRequest
		if (renviTro != other.renviTro) return false
		if (requestParams != other.requestParams) return false
		if (contentStackManipulation != other.contentStackManipulation) return false
		if (javaScriptWebBridge != other.javaScriptWebBridge) return false
		// Compares the whole referring chain recursively, so the cost grows with the chain length.
		if (referringContentRequest != other.referringContentRequest) return false
		return true
	}

	override fun hashCode(): Int {
		// This uses the usual 31-multiplier scheme over the same fields that equals checks, which
		// keeps equal requests hash-equal.
		var result = renviTro.hashCode()
		result = 31 * result + requestParams.hashCode()
		result = 31 * result + contentStackManipulation.hashCode()
		result = 31 * result + (javaScriptWebBridge?.hashCode() ?: 0)
		result = 31 * result + (referringContentRequest?.hashCode() ?: 0)
		return result
	}

	companion object Factory {
		fun create(url: String): ContentRequest? {
			// Fails fast instead of building URLs from uninitialized RenviTroCreator values.
			if (!RenviTroCreator.isInitialized) {
				throw Exception("RenviTroCreator.init() must be called before calling create()")
			}
			val renviTro = RenviTroImpl(
				url,
				RenviTroCreator.getAppUrl,
				RenviTroCreator.getBaseUrl,
				RenviTroCreator.getApplicationId
			)
			// Returns null instead of a request when renviTro has no encodedPath; otherwise that
			// path becomes the HttpRequestParams argument.
			return renviTro.encodedPath?.let { destination ->
				ContentRequest(
					renviTro,
					HttpRequestParams(destination)
				)
			}
		}
	}
}
