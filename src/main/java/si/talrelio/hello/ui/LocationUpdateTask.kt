package si.talrelio.hello.ui

import android.location.Location

import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.LocationRequest

/**
 * IO task: calls ApiClient to push the given location.
 *
 * Uses ApiService.updateLocation (suspend) with LocationRequest(lat, lng).
 */
suspend fun MainActivity.updateLocation(location: Location) {
    // ApiClient.get and the network call both sit inside the try, so any failure is dropped
    // silently with no retry.
    try {
        val api = ApiClient.get(this)
        api.updateLocation(LocationRequest(location.latitude, location.longitude))
    } catch (_: Exception) { /* failures are ignored */ }
}
