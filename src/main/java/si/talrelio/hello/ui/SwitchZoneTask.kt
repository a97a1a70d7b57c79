/*
 * Sends the chosen zone's code to the server and reloads nearby data only when the response is
 * successful; a refused response shows a short error toast instead.
 */
package si.talrelio.hello.ui

import android.widget.Toast

import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.ZoneChoice
import si.talrelio.hello.api.ZoneChoiceRequest

/** Send a zone-switch request and refresh nearby on success. */
suspend fun MainActivity.switchZone(chosen: ZoneChoice) {
    try {
        val api = ApiClient.get(this)
        val response = api.chooseZone(ZoneChoiceRequest(chosen.code))
        if (response.isSuccessful) {
            refreshNearby()
        } else {
            Toast.makeText(this, getString(R.string.zone_choice_error), Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // A thrown exception ends the same way as a refused response: the same toast, with no
        // retry.
        Toast.makeText(this, getString(R.string.zone_choice_error), Toast.LENGTH_SHORT).show()
    }
}
