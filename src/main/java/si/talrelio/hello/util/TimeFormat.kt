package si.talrelio.hello.util

import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

object TimeFormat {

    private val CLOCK = DateTimeFormatter.ofPattern("HH:mm")

    /**
     * A server timestamp (ISO-8601 with Z or an offset) in the device's time zone.
     */
    fun local(iso: String): ZonedDateTime =
        OffsetDateTime.parse(iso).atZoneSameInstant(ZoneId.systemDefault())

    /** Local clock time, e.g. "16:40". */
    fun time(iso: String): String = local(iso).format(CLOCK)
}

/** Seconds as m:ss, e.g. 125 gives "2:05". */
fun formatDuration(seconds: Int): String = "%d:%02d".format(seconds / 60, seconds % 60)
