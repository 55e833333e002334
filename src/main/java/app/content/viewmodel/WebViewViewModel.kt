/*
 * Drives a web page screen by exposing its content, loading flag, toolbar state and bridge
 * messages as LiveData for a layout. The source set in contentState is switched into
 * contentLiveData. Each emission clears loading and is merged with cached-page URL updates into
 * mergedContent. Outside update requests show a reload prompt whose action calls loadContent,
 * which builds a ContentRequest and passes it to the navigator.
 */
package app.content.viewmodel

import android.webkit.WebChromeClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.content.ContentRequest
import app.content.source.ContentSourceState
import app.content.source.DefaultContentState
import app.content.source.DefaultPage
import app.message.MessageHandler
import app.message.Message
import app.message.TransientMessage
import app.message.TransientMessageHelper
import app.theme.SiteTheme
import app.toolbar.ToolbarState
import app.webview.HttpRequestParams
import app.webview.PageRefreshOptions
import app.webview.UpdatedContentMessageRequest
import app.viewmodel.BaseViewModel
import content.pipeline.ContentRequestAction
import edu.umass.livingapp.R
import renvitro.RenviTroCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tordelor.utils.OneShotFlow
import strings.normalized

class WebViewViewModel(

    val scope: CoroutineScope,
    val defaultPage: DefaultPage,
    siteTheme: Flow<SiteTheme>,
    cachedPageUpdates: Flow<PageRefreshOptions>,
    private val updatedContentMessageRequests: Flow<UpdatedContentMessageRequest>,
    private val resourceProvider: app.resources.ResourceProvider,
    private val transientMessageHelper: TransientMessageHelper,
    private val navigator: (ContentRequest) -> Any?,
    private val makeDownloadRequest: suspend (url: String) -> Unit,
    private val bridgeFactory: (WebViewViewModel) -> MessageHandler?

) : BaseViewModel(R.layout.web_view_view_model) {

    var pendingCount = 0
    /**
     * Kept so that loadContent can dismiss the reload prompt before requesting again.
     */
    private var currentMessage: TransientMessage? = null

    val contentState = MutableLiveData<ContentSourceState>()
    val webChromeClient = MutableLiveData<WebChromeClient>()
    private val siteThemeLiveData = siteTheme.asLiveData()
    val toolbarState = MutableLiveData<ToolbarState>()
    val bridgeMessage = MutableLiveData<Message>()

    /**
     * Follows only the flow of the latest source in contentState, so values from an earlier source
     * stop arriving.
     */
    val contentLiveData = contentState.switchMap { it.flow.asLiveData() }
    val browserController = contentLiveData.map { it?.contentState ?: DefaultContentState }
    val loading = MutableLiveData<Boolean>()
    private val loadingLiveData: LiveData<Boolean> = loading
    /**
     * Lets through only the refreshes whose baseUrl matches this screen's default page. Refreshes
     * for any other page are dropped.
     */
    private val cachedPageFlow =
        cachedPageUpdates.filter { it.pageRefreshData.baseUrl == defaultPage.baseUrl }

    val pageUpdates = OneShotFlow(cachedPageFlow).asLiveData()
    private val urlLiveData = OneShotFlow(cachedPageFlow.map { it.pageRefreshData.baseUrl }).asLiveData()
    val mergedContent = MediatorLiveData<Any>()
    //These events don't need to persist, so the shared flow keeps no replay
    private val scrollToTopEvents = MutableSharedFlow<Unit>()
    val scrollToTopRequests = OneShotFlow<Unit>(scrollToTopEvents).asLiveData()
    /**
     * Wraps the suspend download call in scope so that callers can pass a plain (String) -> Unit.
     */
    val downloadHandler: (String) -> Unit = { url ->
        scope.launch { makeDownloadRequest(url) }
    }
    val updateVisible = MutableLiveData(true)

    init {

        scope.launch {
            contentLiveData.asFlow().collect {

                // Any new content value means loading has finished. LiveData.value may only be set
                // on the main thread, so the write is moved to Main.
                withContext(Dispatchers.Main) {
                    loading.value = false
                }

            }
        }

        scope.launch {
            updatedContentMessageRequests.collect {

                showReloadMessage()

            }
        }

        // Holds whichever came last: a content value or a refreshed base URL.
        mergedContent.addSource(contentLiveData) { mergedContent.value = it }
        mergedContent.addSource(urlLiveData) { mergedContent.value = it }

    }

    private suspend fun showReloadMessage() {
        // Reload calls loadContent again, which also dismisses this message.
        val reloadAction = TransientMessageHelper.TransientMessageAction(resourceProvider.getString(R.string.reload)) {
            loadContent()
        }

        currentMessage = transientMessageHelper.show(
            TransientMessageHelper.Message(
                resourceProvider.getString(R.string.updateScreen),
                false,
                TransientMessageHelper.DefaultMessageStyle,
                reloadAction
            )
        )
    }

    fun scrollToTop() {
        // The shared flow has no replay or buffer, so emit may suspend until collectors take the
        // event; it is therefore launched. An event emitted with no collector is lost.
        scope.launch {
            scrollToTopEvents.emit(Unit)
        }
    }

    /**
     * Sets loading.value directly, so it must run on the main thread.
     */
    fun loadContent() {

        loading.value = true

        //clear any messages
        currentMessage?.dismiss()

        val contentSource = contentLiveData.value
        // For example, with no content value yet, defaultPage.baseUrl is loaded.
        val url = contentSource?.url.normalized() ?: defaultPage.baseUrl

        val renviTro = RenviTroCreator.create(url)

        // If there is no URL or no RenviTro can be created from it, no request is made and loading
        // stays true.
        if (url != null && renviTro != null) {

            val params = HttpRequestParams(url)
            val bridge = bridgeFactory(this)

            val request = ContentRequest(renviTro = renviTro, requestParams = params, javaScriptWebBridge = bridge)

            navigator.invoke(request)

        }

    }

    /**
     * Equality and hashCode depend only on defaultPage, so they stay consistent with each other.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WebViewViewModel

        if (defaultPage != other.defaultPage) return false

        return true
    }

    override fun hashCode(): Int {
        return defaultPage.hashCode()
    }

}
