package si.talrelio.hello.api

/** Request body naming the zone the user chose. */
data class ZoneChoiceRequest(val code: String)
