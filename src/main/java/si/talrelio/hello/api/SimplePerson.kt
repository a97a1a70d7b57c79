/*
 * Pairs a person's id and name with a nullable avatar URL and an always-present avatar icon
 * string.
 */
package si.talrelio.hello.api

data class SimplePerson(
    val id: Int,
    val name: String,
    val avatar_url: String?,
    val avatar_icon: String,
)
