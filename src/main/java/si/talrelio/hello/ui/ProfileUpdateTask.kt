package si.talrelio.hello.ui

import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.ProfileUpdateRequest

/** IO task: call ApiClient to update a single profile flag. */
suspend fun MainActivity.updateProfile(isChecked: Boolean) {
    try {
        val api = ApiClient.get(this)
        // Only is_invisible is sent. A failed call leaves the caller's toggle state unchanged.
        api.updateProfile(
            ProfileUpdateRequest(
                is_invisible = isChecked,
            ),
        )
    } catch (_: Exception) {
        // Failures are ignored
    }
}
