/*
 * Bundles a username, a password, an integer ttl and a list of server URIs.
 */
package si.talrelio.hello.api

data class TurnCredentials(
    val username: String,
    val password: String,
    val ttl: Int,
    val uris: List<String>
)
