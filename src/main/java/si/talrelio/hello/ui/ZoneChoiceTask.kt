/*
 * Submits the zone picked in the zone-choice dialog, then reloads nearby data. If the response is
 * refused or an exception is thrown, it shows an error toast and reopens the dialog with the same
 * choices.
 */
package si.talrelio.hello.ui

import android.widget.Toast

import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.ZoneChoice
import si.talrelio.hello.api.ZoneChoiceRequest

/** Send the user's zone pick and refresh nearby on success, showing the choice again on failure. */
suspend fun MainActivity.applyZoneChoice(chosen: ZoneChoice, choices: List<ZoneChoice>) {
    try {
        val api = ApiClient.get(this)
        val response = api.chooseZone(ZoneChoiceRequest(chosen.code))
        // The showing flag is cleared on every path before showZoneChoiceDialog can be called
        // again.
        zoneChoiceDialogShowing = false
        if (response.isSuccessful) {
            refreshNearby()
        } else {
            Toast.makeText(this, getString(R.string.zone_choice_error), Toast.LENGTH_SHORT).show()
            showZoneChoiceDialog(choices)
        }
    } catch (e: Exception) {
        zoneChoiceDialogShowing = false
        Toast.makeText(this, getString(R.string.zone_choice_error), Toast.LENGTH_SHORT).show()
        showZoneChoiceDialog(choices)
    }
}
