package app.renvitro.handler

import activity.HostActivity
import app.activity.ActivityLifecycleMonitor

/**
 * Same forwarding as GetActivityReference: both call getActivity on the monitor.
 */
class GetActivityReferenceCopy(
  private val receiver: ActivityLifecycleMonitor
) : suspend () -> HostActivity {

  override suspend fun invoke(): HostActivity {
    return receiver.getActivity()
  }
}
