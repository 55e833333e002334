package app.dependencies

import app.webview.LocationSwitch

private class LocationSwitchCoroutine(
    private val owner: EntryPointDependenciesImpl,
    private val locationRequest: LocationSwitch
) {
    /**
     * Sends this one request to requestFlow; emit may suspend.
     */
    suspend operator fun invoke() {
        val flow = owner.requestFlow
        flow.emit(locationRequest)
    }
}
