/*
 * Reacts to each site configuration value from the sequencer. A null value shows the splash
 * screen. A non-null value first installs the tabbed content, toolbar, bottom navigation and
 * navigation menu on the Main dispatcher. It then updates the stored app URL and the session's
 * root URL and endpoint. Finally it either starts authenticated tab loading or builds tab
 * configurations from the pipeline state and loads them.
 */
package app.content

import android.text.TextUtils
import app.api.sequencer.KgoConfig
import app.api.sequencer.MultiPipeline
import app.api.sequencer.SinglePipeline
import app.content.viewmodel.SplashViewModel
import app.session.ContentSession
import app.settings.AppSettings
import app.toolbar.ToolbarViewModel
import renvitro.RenviTroCreator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ContentConfigCollector(
    private val initializer: ContentInitializer,
    private val toolbar: ToolbarViewModel
) : FlowCollector<KgoConfig?> {


    override suspend fun emit(value: KgoConfig?) {
        handleConfig(value)
    }

    private suspend fun handleConfig(config: KgoConfig?) {
        // Null means no configuration is available yet, so only the splash content is set and the
        // settings stay untouched.
        if (config == null) {
            withContext(Dispatchers.Main) {
                initializer.screenViewModel.content.value = SplashViewModel()
            }
            return
        }

        // Setup UI
        withContext(Dispatchers.Main) {
            initializer.screenViewModel.content.value = initializer.tabbedContentViewModel
            initializer.screenViewModel.toolbar.value = toolbar
            initializer.screenViewModel.bottomNavigation.value = initializer.bottomNavigationViewModel
            initializer.screenViewModel.navigationMenu.value = initializer.navigationMenuViewModel
        }

        // Update settings
        if (!config.appUrl.isNullOrEmpty()) {
            AppSettings.lastAppUrl = config.appUrl
            AppSettings.putString("LastAppUrl", AppSettings.lastAppUrl)
        }

        ContentSession.setRootUrl(config.rootUrl)

        // A non-empty renviTro that RenviTroCreator cannot parse leaves the existing endpoint
        // unchanged; only an empty value clears it.
        if (!TextUtils.isEmpty(config.renviTro)) {
            RenviTroCreator.create(config.renviTro)?.let {
                ContentSession.endpoint = it.encodedPath
            }
        } else {
            ContentSession.endpoint = null
        }

        // Handle authentication
        val authentication = config.authentication
        if (authentication != null &&
            authentication.isRequired &&
            !authentication.isAuthenticated) {

            // Launched in the initializer's scope, so emit returns without waiting for the tabs;
            // the return skips pipeline-based tab loading.
            initializer.coroutineScope.launch {
                val authenticatedTabs = initializer.createContentItems(config.authentication?.authUrl)
                initializer.loadContentTabs(authenticatedTabs)
            }
            return
        }

        // Load tabs based on pipeline state
        val tabConfigs = when (val state = config.pipelineState) {
            is MultiPipeline -> state.pipelines.mapNotNull { pipeline ->
                val renviTro = RenviTroCreator.create(pipeline.rootUrl)
                // A pipeline missing an id, title or tab name, or whose rootUrl does not parse, is
                // dropped. For example, three pipelines with one untitled yield two tabs.
                ContentTabConfiguration(
                    pipeline.id ?: return@mapNotNull null,
                    pipeline.title ?: return@mapNotNull null,
                    renviTro ?: return@mapNotNull null,
                    pipeline.tabName ?: return@mapNotNull null
                )
            }
            is SinglePipeline -> RenviTroCreator.create(config.renviTro)?.let {
                // A single pipeline gets a blank id, title and tab name; an unparsable renviTro
                // yields no tabs.
                listOf(ContentTabConfiguration("", "", it, ""))
            } ?: emptyList()
        }

        // An empty list is still passed on, for instance when every pipeline was dropped.
        initializer.loadContentTabs(tabConfigs)
    }
}
