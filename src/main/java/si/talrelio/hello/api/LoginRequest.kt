package si.talrelio.hello.api

/** Request body for signing in with email and password. */
data class LoginRequest(val email: String, val password: String)
