/*
 * Wraps the single access token string sent for Facebook sign-in.
 */
package si.talrelio.hello.api

data class FacebookAuthRequest(
    val access_token: String
)
