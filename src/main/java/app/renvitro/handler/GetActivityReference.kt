package app.renvitro.handler

import app.activity.ActivityLifecycleMonitor

private class GetActivityReference(
  private val receiver: ActivityLifecycleMonitor,
) : suspend () -> HostActivity {

  /**
   * Suspending lookup with a non-null result, unlike the nullable ActivityLookupFunction.
   */
  override suspend fun invoke(): HostActivity {
    return receiver.getActivity()
  }
}
