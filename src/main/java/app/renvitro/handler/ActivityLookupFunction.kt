/*
 * Supplies the activity currently held by the factory's lifecycle monitor, or null when it holds
 * none.
 */
package app.renvitro.handler

import activity.HostActivity

class ActivityLookupFunction(
  private val factory: RenviTroContentRequestHandlerDefaultFactory,
) : () -> HostActivity? {

  override fun invoke(): HostActivity? {
    return factory.activityLifecycleMonitor.currentActivity
  }
}
