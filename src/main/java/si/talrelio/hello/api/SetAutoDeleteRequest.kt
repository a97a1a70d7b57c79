package si.talrelio.hello.api

/** Request model for setting the auto-delete interval. */
data class SetAutoDeleteRequest(
    val auto_delete_seconds: Int
)
