/*
 * Holds the body for reporting a message, whose reason is optional and defaults to null.
 */
package si.talrelio.hello.api

data class ReportMessageRequest(
    val reason: String? = null,
)
