/*
 * Adapts ActivityLifecycleMonitor into a suspend function returning its HostActivity, the type
 * PluginHttpUrlSchemeContentRequestHandler takes as pluginBlock.
 */
package app.urlscheme

import activity.HostActivity
import app.activity.ActivityLifecycleMonitor

internal class GetActivityReference(private val activityLifecycleMonitor: ActivityLifecycleMonitor) : suspend () -> HostActivity {
    override suspend fun invoke(): HostActivity {
        return activityLifecycleMonitor.getActivity()
    }
}
