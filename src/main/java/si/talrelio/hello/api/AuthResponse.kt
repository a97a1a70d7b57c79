/*
 * Response body of register, login and both OAuth calls: a token plus the user.
 */
package si.talrelio.hello.api

data class AuthResponse(val token: String, val user: User)
