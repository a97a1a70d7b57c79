package si.talrelio.hello.api

/**
 * Per-conversation auto-delete setting (GET/PUT /conversations/{user}/auto-delete).
 * [auto_delete_seconds] is the window in seconds, or null when none is set.
 */
data class AutoDeleteSetting(val auto_delete_seconds: Int?)
