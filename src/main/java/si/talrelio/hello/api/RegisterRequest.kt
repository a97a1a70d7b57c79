package si.talrelio.hello.api

/** Request body for creating an account. */
data class RegisterRequest(val name: String, val email: String, val password: String)
