package schemes

import app.content.ContentRequest

/** Whether the request's link has one of [schemes], in any case. */
fun canHandleScheme(contentRequest: ContentRequest, vararg schemes: String): Boolean =
    contentRequest.renviTro.url?.scheme?.let { scheme -> schemes.any { it.equals(scheme, ignoreCase = true) } } ?: false
