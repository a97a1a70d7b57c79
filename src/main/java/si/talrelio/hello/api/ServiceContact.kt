/*
 * Identifies a contact by id and name; only avatar_url may be null.
 */
package si.talrelio.hello.api

data class ServiceContact(
    val id: Int,
    val name: String,
    val avatar_url: String?,
)
