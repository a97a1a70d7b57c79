/*
 * Collects sign-in input and hands each of the three sign-in calls to signIn, which runs it on the
 * lifecycle scope, stores the returned token and leaves the login task on success. A 403 reply
 * opens a dialog that posts an appeal for the typed email. All messages land in the one errorText
 * view.
 */
package si.talrelio.hello.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import retrofit2.Response
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.ApiService
import si.talrelio.hello.api.AuthResponse
import si.talrelio.hello.api.BanAppealRequest
import si.talrelio.hello.api.FacebookAuthRequest
import si.talrelio.hello.api.GoogleAuthRequest
import si.talrelio.hello.api.LoginRequest
import si.talrelio.hello.api.TokenStore
import si.talrelio.hello.databinding.ActivityLoginBinding
import si.talrelio.hello.util.PendingProfileLink
import standin.signin.SignInStandIn

/** Sign in with email and password, or through Google or Facebook. */
class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.loginButton.setOnClickListener {
            val email = binding.emailInput.text.toString().trim()
            val password = binding.passwordInput.text.toString()
            // The email is trimmed but the password is sent as typed; if either is empty, no call
            // is made.
            if (email.isEmpty() || password.isEmpty()) {
                showError(getString(R.string.login_error_empty_fields))
            } else {
                signIn(email) { login(LoginRequest(email, password)) }
            }
        }
        binding.googleButton.setOnClickListener {
            // Social sign-in passes a null email, so a 403 here opens the appeal dialog, but its
            // send button sends nothing.
            signIn(null) { loginWithGoogle(GoogleAuthRequest(SignInStandIn.googleIdToken(this@LoginActivity))) }
        }
        binding.facebookButton.setOnClickListener {
            signIn(null) { loginWithFacebook(FacebookAuthRequest(SignInStandIn.facebookAccessToken(this@LoginActivity))) }
        }
        binding.registerLink.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
    }

    /** Runs one sign-in call; a banned account (403) gets the appeal dialog. */
    private fun signIn(email: String?, call: suspend ApiService.() -> Response<AuthResponse>) {
        binding.errorText.visibility = View.GONE
        // The button stays disabled while the call runs so it cannot be submitted twice, and it is
        // enabled again after every outcome, including a thrown exception.
        binding.loginButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val response = ApiClient.get(this@LoginActivity).call()
                val auth = response.body()
                when {
                    // A 2xx reply with no body is treated as invalid credentials, like any other
                    // failure that is not a 403.
                    response.isSuccessful && auth != null -> {
                        TokenStore.save(this@LoginActivity, auth.token)
                        PendingProfileLink.proceedToMainOrChat(this@LoginActivity)
                        // finishAffinity closes this activity and those below it in the task, so
                        // Back does not return to the login screen.
                        finishAffinity()
                    }
                    response.code() == 403 -> showBanAppeal(email)
                    else -> showError(getString(R.string.login_error_invalid))
                }
            } catch (e: Exception) {
                showError(getString(R.string.error_connection))
            }
            binding.loginButton.isEnabled = true
        }
    }

    private fun showError(message: String) {
        binding.errorText.text = message
        binding.errorText.visibility = View.VISIBLE
    }

    private fun showBanAppeal(email: String?) {
        val input = EditText(this).apply { hint = getString(R.string.ban_appeal_hint) }
        AlertDialog.Builder(this)
            .setTitle(R.string.ban_appeal_title)
            .setMessage(R.string.ban_appeal_message)
            .setView(input)
            .setPositiveButton(R.string.ban_appeal_send) { _, _ ->
                val message = input.text.toString().trim()
                // The dialog closes on the button either way, so an empty message or a null email
                // closes it without sending.
                if (email == null || message.isEmpty()) return@setPositiveButton
                lifecycleScope.launch {
                    try {
                        val ok = ApiClient.get(this@LoginActivity).submitBanAppeal(BanAppealRequest(email, message)).isSuccessful
                        // A non-2xx reply shows the same text as a failed connection; the result
                        // appears in the login screen's errorText, not in a dialog.
                        showError(getString(if (ok) R.string.ban_appeal_success else R.string.error_connection))
                    } catch (e: Exception) {
                        showError(getString(R.string.error_connection))
                    }
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
