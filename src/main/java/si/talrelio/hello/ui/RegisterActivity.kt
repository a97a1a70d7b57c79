/*
 * Collects a name, email and password, and rejects the form locally if any of them is empty;
 * otherwise it sends a register request. A response with a body counts as success. Its token is
 * saved with TokenStore, PendingProfileLink starts the next screen, and finishAffinity closes this
 * activity and those below it in the task. Any other outcome shows a message in errorText and
 * re-enables the button.
 */
package si.talrelio.hello.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.RegisterRequest
import si.talrelio.hello.api.TokenStore
import si.talrelio.hello.databinding.ActivityRegisterBinding
import si.talrelio.hello.util.PendingProfileLink

/** Creates an account, then goes on as after sign-in. */
class RegisterActivity : AppCompatActivity() {
    private lateinit var binding: ActivityRegisterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.registerButton.setOnClickListener {
            // Name and email are trimmed, but the password is taken exactly as typed, so spaces
            // count.
            val name = binding.nameInput.text.toString().trim()
            val email = binding.emailInput.text.toString().trim()
            val password = binding.passwordInput.text.toString()
            if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
                showError(getString(R.string.register_error_empty_fields))
                return@setOnClickListener
            }
            // A message left from an earlier attempt is hidden before the new request.
            binding.errorText.visibility = View.GONE
            // Disabled so only one request is in flight at a time.
            binding.registerButton.isEnabled = false
            lifecycleScope.launch {
                try {
                    val auth = ApiClient.get(this@RegisterActivity).register(RegisterRequest(name, email, password)).body()
                    // A null body covers any unsuccessful response.
                    if (auth != null) {
                        TokenStore.save(this@RegisterActivity, auth.token)
                        PendingProfileLink.proceedToMainOrChat(this@RegisterActivity)
                        // finishAffinity runs after the next screen is started, so pressing back
                        // does not return to this screen or the ones below it.
                        finishAffinity()
                    } else {
                        showError(getString(R.string.register_error_failed))
                    }
                } catch (e: Exception) {
                    showError(getString(R.string.error_connection))
                }
                // Reached after both error paths and after success, so the button never stays
                // disabled.
                binding.registerButton.isEnabled = true
            }
        }
    }

    private fun showError(message: String) {
        binding.errorText.text = message
        binding.errorText.visibility = View.VISIBLE
    }
}
