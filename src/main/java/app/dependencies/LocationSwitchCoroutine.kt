package app.dependencies

import app.webview.LocationSwitch

private class LocationSwitchCoroutine(
    private val owner: EntryPointDependenciesImpl,
    private val locationRequest: LocationSwitch
) {
    /**
     * Sends this one request to config.switchChannel; emit may suspend.
     */
    suspend operator fun invoke() {
        owner.config.switchChannel.emit(locationRequest)
    }
}
