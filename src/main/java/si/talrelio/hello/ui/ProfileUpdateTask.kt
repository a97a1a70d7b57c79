package si.talrelio.hello.ui

import android.widget.CompoundButton
import android.widget.Toast
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.ProfileUpdateRequest

/** IO task: call ApiClient to update a single profile flag. */
suspend fun MainActivity.updateProfile(isChecked: Boolean) {
    try {
        val api = ApiClient.get(this)
        // Only is_invisible is sent. A failed or refused call turns the caller's toggle back and
        // says so.
        check(api.updateProfile(
            ProfileUpdateRequest(
                is_invisible = isChecked,
            ),
        ).isSuccessful)
    } catch (_: Exception) {
        findViewById<CompoundButton>(R.id.invisibleToggle).isChecked = !isChecked
        Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show()
    }
}
