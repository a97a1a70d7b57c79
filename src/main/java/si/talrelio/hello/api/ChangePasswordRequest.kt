/*
 * Carries the current password, a new password and its confirmation as three required strings.
 */
package si.talrelio.hello.api

data class ChangePasswordRequest(
    val current_password: String,
    val password: String,
    val password_confirmation: String
)
