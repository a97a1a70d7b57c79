/*
 * Holds a profile's id and name, plus an avatar URL and role tag that may be null.
 */
package si.talrelio.hello.api

data class ProfileLinkResult(
    val id: Int,
    val name: String,
    val avatar_url: String?,
    val role_tag: String?,
)
