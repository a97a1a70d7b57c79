/*
 * Immutable update-check result; only update_available is required, and mandatory defaults to
 * false but may still be null.
 */
package si.talrelio.hello.api

data class VersionCheckResponse(
    val update_available: Boolean,
    val mandatory: Boolean? = false,
    val latest_version: String? = null,
    val latest_version_code: Int? = null,
    val changelog: String? = null,
    val download_url: String? = null,
)
