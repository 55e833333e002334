/*
 * Switches the web content to another configured site. canHandle accepts only the "site" module
 * whose "_renvitro_siteswitch" id matches a configured site with a url. handle repeats that lookup
 * against the current StateFlow value, so it relies on the config still holding that site. It then
 * emits a LocationSwitch on the resolver's switchChannel from a coroutine and returns Handled
 * straight away.
 */
package app.renvitro.handler

import app.api.sequencer.SitesResponse
import app.content.ContentRequest
import app.webview.LaunchUrlResolver
import app.webview.LocationSwitch
import content.pipeline.ContentRequestAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import logging.logd
import logtag.createLogTag
import content.pipeline.ContentRequestHandler
import handling.logHandle
import utils.decodeUrl

class SiteSwitchRenviTroContentRequestHandler(
    private val siteRequestRepository: LaunchUrlResolver,
    private val sitesConfigs: StateFlow<SitesResponse?>,
    private val coroutineScope: CoroutineScope,
) : ContentRequestHandler {
    /**
     * True only for the "site" module when "_renvitro_siteswitch" matches a configured site id that
     * has a url. A null config gives false.
     */
    override fun canHandle(contentRequest: ContentRequest): Boolean {
        val canHandle =
            if (contentRequest.renviTro.module == "site") {
                val siteId = contentRequest.renviTro.queryParamValue("_renvitro_siteswitch")
                val rootUrl =
                    sitesConfigs.value?.sites?.firstOrNull { it.id == siteId }?.url
                rootUrl != null
            } else {
                false
            }

        logd("canHandleContentRequest: $canHandle")
        return canHandle
    }

    override fun handle(contentRequest: ContentRequest): ContentRequestAction {
        logHandle(contentRequest)
        val siteId = contentRequest.renviTro.queryParamValue("_renvitro_siteswitch")
        val rootUrl: String =
            sitesConfigs.value?.sites?.firstOrNull { it.id == siteId }?.url!!

        val encodedUrl = contentRequest.renviTro.encodedUrl
        // A missing encodedUrl leaves fullUrl null. Otherwise the URL is decoded before use.
        val fullUrl = encodedUrl?.let(::decodeUrl)

        coroutineScope.launch {
            val locationSwitch =
                LocationSwitch(rootUrl, fullUrl = fullUrl ?: rootUrl)
            siteRequestRepository.switchChannel.emit(locationSwitch)
        }

        return ContentRequestAction.Handled
    }

    private companion object {
        private val logger = createLogTag("SiteSwitchRenviTroContentRequestHandler")
    }
}
