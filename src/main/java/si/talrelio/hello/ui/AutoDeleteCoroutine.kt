package si.talrelio.hello.ui

import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.SetAutoDeleteRequest

/**
 * Coroutine body that sends the chosen auto-delete setting for the chat
 * partner; failures are ignored.
 */
internal class AutoDeleteCoroutine(
    private val activity: ChatActivity,
    private val values: IntArray,
    private val which: Int
) {
    suspend fun setAutoDelete() {
        try {
            val api = ApiClient.get(activity)
            // which must be a valid index into values. An out-of-range index throws and is
            // swallowed like a network failure.
            api.setAutoDelete(activity.otherUserId,
                SetAutoDeleteRequest(values[which]))
        } catch (e: Exception) { /* ignored */ }
    }
}
