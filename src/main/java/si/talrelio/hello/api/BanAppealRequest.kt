package si.talrelio.hello.api

/** Request body for a banned account's appeal. */
data class BanAppealRequest(val email: String, val message: String)
