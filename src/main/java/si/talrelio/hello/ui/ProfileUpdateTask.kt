package si.talrelio.hello.ui

import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.ProfileUpdateRequest

/** IO task: call ApiClient to update a single profile flag. */
suspend fun MainActivity.updateProfile(isChecked: Boolean) {
    try {
        val api = ApiClient.get(this)
        // Only oneTouchEnabled is sent. A failed call leaves the caller's toggle state unchanged.
        api.updateProfile(
            ProfileUpdateRequest(
                oneTouchEnabled = isChecked,
            ),
        )
    } catch (_: Exception) {
        // Failures are ignored
    }
}
