package si.talrelio.hello.util

import android.content.Context
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import si.talrelio.hello.R
import si.talrelio.hello.api.CallHistoryEntry
import si.talrelio.hello.api.ChatMessage

/**
 * One row of the chat list: a day separator, a message or a call event.
 */
sealed class ChatRow {
    data class Separator(val label: String) : ChatRow()
    data class Msg(val message: ChatMessage) : ChatRow()
    data class CallEvent(val call: CallHistoryEntry) : ChatRow()
}

/**
 * Messages and calls in time order, with a separator (today, yesterday or the date) before
 * each new local day.
 */
fun buildChatRows(messages: List<ChatMessage>, context: Context, calls: List<CallHistoryEntry>): List<ChatRow> {
    val timed = messages.map { TimeFormat.local(it.created_at) to ChatRow.Msg(it) } +
        calls.map { TimeFormat.local(it.created_at) to ChatRow.CallEvent(it) }
    val today = LocalDate.now()
    val rows = mutableListOf<ChatRow>()
    var day: LocalDate? = null
    for ((time, row) in timed.sortedBy { it.first.toInstant() }) {
        val date = time.toLocalDate()
        if (date != day) {
            day = date
            rows += ChatRow.Separator(when (date) {
                today -> context.getString(R.string.day_today)
                today.minusDays(1) -> context.getString(R.string.day_yesterday)
                else -> date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
            })
        }
        rows += row
    }
    return rows
}
