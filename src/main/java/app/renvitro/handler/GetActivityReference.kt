/*
 * Wraps ActivityLifecycleMonitor.getActivity as a suspending function value that returns a
 * non-null HostActivity.
 */
package app.renvitro.handler

import activity.HostActivity
import app.activity.ActivityLifecycleMonitor

class GetActivityReference(
  private val receiver: ActivityLifecycleMonitor,
) : suspend () -> HostActivity {

  override suspend fun invoke(): HostActivity {
    return receiver.getActivity()
  }
}
