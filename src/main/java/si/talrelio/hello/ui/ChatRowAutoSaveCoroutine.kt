package si.talrelio.hello.ui

import si.talrelio.hello.util.ChatRow
import si.talrelio.hello.util.PhotoSaver

/**
 * Coroutine body that hands a message photo to PhotoSaver.autoSaveIfNeeded.
 */
internal class ChatRowAutoSaveCoroutine(
    private val activity: ChatActivity,
    private val row: ChatRow,
    private val photoUrl: String
) {
    /**
     * The row must be a ChatRow.Msg. Any other row type makes the cast throw before
     * autoSaveIfNeeded is called.
     */
    suspend fun save() {
        PhotoSaver.autoSaveIfNeeded(activity, (row as ChatRow.Msg).message.id, photoUrl)
    }
}
