/*
 * Holds a single Google ID token string as its only field.
 */
package si.talrelio.hello.api

data class GoogleAuthRequest(val id_token: String)
