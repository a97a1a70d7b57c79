package si.talrelio.hello.util

import si.talrelio.hello.api.ChatMessage

/**
 * Remembers the message ids of the last load to tell which ones are new.
 */
class NewMessageTracker {

    private var known: Set<Int>? = null

    /**
     * Ids not present in the previous call; the first call only records and returns none.
     */
    fun diff(messages: List<ChatMessage>): Set<Int> {
        val ids = messages.map { it.id }.toSet()
        val fresh = known?.let { ids - it } ?: emptySet()
        known = ids
        return fresh
    }
}
