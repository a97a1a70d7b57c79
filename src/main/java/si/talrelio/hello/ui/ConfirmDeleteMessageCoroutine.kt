package si.talrelio.hello.ui

import android.widget.Toast
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient

/**
 * Coroutine body that deletes a message and reloads the chat; any failure
 * shows a toast.
 */
internal class ConfirmDeleteMessageCoroutine(
    private val activity: ChatActivity,
    private val messageId: Int
) {
    suspend fun delete() {
        try {
            // The reload runs only if deleteMessage returned without throwing. A throw from load()
            // also ends in the delete-failed toast.
            val service = ApiClient.get(activity)
            service.deleteMessage(messageId)
            activity.load()
        } catch (e: Exception) {
            Toast.makeText(activity, activity.getString(R.string.delete_message_failed),
                Toast.LENGTH_SHORT).show()
        }
    }
}
