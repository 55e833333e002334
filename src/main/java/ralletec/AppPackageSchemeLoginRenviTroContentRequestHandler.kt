/*
 * Sends a content request into the login-params flow when its URL has a query and a title starting
 * with the plain-URL scheme. canHandle only tests the request's own URL. handle builds LoginParams
 * from that URL plus the referring request's URL, hands them to the injected handler and always
 * reports the request as handled.
 */
package ralletec

import links.UrlSchemes

import app.content.ContentRequest

import content.pipeline.ContentRequestAction

import logging.Logger

import loginparams.LoginParams
import loginparams.LoginParamsHandler

import nativelibs.NativeLibs

import content.pipeline.ContentRequestHandler

class AppPackageSchemeLoginRenviTroContentRequestHandler
    constructor(
        private val loginParamsHandler: LoginParamsHandler) : ContentRequestHandler {

    companion object {
        init {
            NativeLibs.loadLibrary("AppPackageSchemeLoginRenviTroContentRequestHandler")
        }
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        val url = contentRequest.renviTro
        // A null title makes the result false; startsWith with false is case-sensitive, and apply
        // logs the result and returns it unchanged.
        return (url.hasQuery() && (url.title?.startsWith(UrlSchemes.PLAIN_URL_NO_TABS, false) ?: false)).apply { Logger.debug("canHandleContentRequest: $this") }
    }

    override fun handle(contentRequest: ContentRequest): ContentRequestAction {
        // A request with no referrer passes null as the second URL.
        val configFromUrl = LoginParams.fromUrl(
            contentRequest.renviTro,
            contentRequest.referringContentRequest?.renviTro
        )
        loginParamsHandler.handleLoginParams(configFromUrl)

        return ContentRequestAction.Handled
    }

}
