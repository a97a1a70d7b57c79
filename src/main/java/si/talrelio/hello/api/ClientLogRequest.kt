/*
 * Carries a log entry's required level and message, with optional tag, string context map and app
 * version.
 */
package si.talrelio.hello.api

data class ClientLogRequest(
    val level: String,
    val tag: String? = null,
    val message: String,
    val context: Map<String, String>? = null,
    val app_version: String? = null
)
