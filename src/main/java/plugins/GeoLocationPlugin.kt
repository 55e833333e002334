/*
 * Waits for the first non-null location result from the provider with default settings, then
 * replies with the coordinates or with the failure reason.
 */
package plugins

import activity.HostActivity
import app.content.JavaScriptWebBridge
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import location.LocationProvider
import location.LocationResult
import location.LocationSettings
import org.json.JSONObject
import renvitro.RenviTro

/**
 * Answers the device's current location, as "latitude", "longitude" and "accuracy", from
 * [locationProvider], which must be set before execute; or why there is none.
 */
class GeoLocationPlugin(renviTro: RenviTro, activity: HostActivity, bridge: JavaScriptWebBridge) :
    Plugin(renviTro, activity, bridge) {

    /**
     * Reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var locationProvider: LocationProvider

    override suspend fun execute() {
        // first cancels the location flow after one result, so updates stop once the reply is
        // chosen; the default settings ask for a 60000 ms interval.
        when (val result = locationProvider.locationUpdates(LocationSettings()).filterNotNull().first()) {
            is LocationResult.Success -> reply(
                JSONObject().put("latitude", result.location.latitude).put("longitude", result.location.longitude)
                    .put("accuracy", result.location.accuracy.toDouble())
            )
            is LocationResult.Failure -> replyError(result.reason)
        }
    }
}
