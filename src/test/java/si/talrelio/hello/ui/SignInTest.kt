/*
 * Covers getting into the app, with a server reset before each test. It checks splash routing,
 * email login and its errors, registration, the Google button, a banned account's appeal and a
 * profile deep link kept across sign-in. Routing is asserted from the next activity started, and
 * in the deep-link case that is read twice from one login screen: MainActivity, then ChatActivity.
 * Splash checks first advance the main looper by two seconds.
 */
package si.talrelio.hello.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import si.talrelio.hello.R
import si.talrelio.hello.TestServer
import si.talrelio.hello.api.TokenStore
import si.talrelio.hello.databinding.ActivityLoginBinding
import si.talrelio.hello.databinding.ActivityRegisterBinding
import si.talrelio.hello.find
import si.talrelio.hello.nextStarted
import si.talrelio.hello.server.HelloServer
import si.talrelio.hello.util.LocalSettings
import si.talrelio.hello.waitUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var server: HelloServer

    @Before
    fun setUp() {
        server = TestServer.reset()
    }

    /**
     * Binds to the content view's first child, the inflated layout root. The helper clicks but
     * does not wait, so callers wait for the outcome themselves.
     */
    private fun login(email: String, password: String): Pair<LoginActivity, ActivityLoginBinding> {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val binding = ActivityLoginBinding.bind(activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        binding.emailInput.setText(email)
        binding.passwordInput.setText(password)
        binding.loginButton.performClick()
        return activity to binding
    }

    @Test
    fun splashWithoutTokenGoesToLogin() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Two seconds of main-looper time let the splash's delayed routing run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(LoginActivity::class.java.name, nextStarted(activity).component?.className)
    }

    @Test
    fun splashWithBiometricLockAsksForUnlockBeforeMainScreen() {
        TestServer.signIn(TestServer.account("Iva"))
        LocalSettings.setBiometricLockEnabled(RuntimeEnvironment.getApplication(), true)
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Finding the fragment under androidx.biometric's tag shows the prompt was opened.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment"))
        // No activity has been started, so the main screen is withheld until unlock.
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun signInReachesMainScreenAndWrongPasswordShowsError() {
        val account = TestServer.account("Ana")
        val (wrong, wrongBinding) = login(account.email!!, "not-it")
        // Waits for both the error and the re-enabled button before reading the message.
        waitUntil { wrongBinding.errorText.visibility == View.VISIBLE && wrongBinding.loginButton.isEnabled }
        assertEquals(wrong.getString(R.string.login_error_invalid), wrongBinding.errorText.text.toString())

        // The empty-fields message is asserted straight after the click, without waiting.
        val (_, emptyBinding) = login("", "")
        assertEquals(wrong.getString(R.string.login_error_empty_fields), emptyBinding.errorText.text.toString())

        val (activity, _) = login(account.email!!, "secret1")
        assertEquals(MainActivity::class.java.name, nextStarted(activity).component?.className)
        // The stored token maps to Ana's id on the server.
        assertEquals(account.id, server.tokens[TokenStore.get(activity)])
    }

    @Test
    fun registerCreatesAccountAndSignsIn() {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val binding = ActivityRegisterBinding.bind(activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        binding.nameInput.setText("Bor")
        binding.emailInput.setText("bor@example.com")
        binding.passwordInput.setText("secret1")
        binding.registerButton.performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(activity).component?.className)
        assertEquals("Bor", server.accounts.values.single { it.email == "bor@example.com" }.name)

        // A second registration with the same email has to fail.
        val again = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val againBinding = ActivityRegisterBinding.bind(again.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        againBinding.nameInput.setText("Bor")
        againBinding.emailInput.setText("bor@example.com")
        againBinding.passwordInput.setText("secret1")
        againBinding.registerButton.performClick()
        waitUntil { againBinding.errorText.visibility == View.VISIBLE }
        // The duplicate email surfaces as the general register_error_failed text.
        assertEquals(again.getString(R.string.register_error_failed), againBinding.errorText.text.toString())
    }

    @Test
    fun googleSignInThroughStandIn() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.googleButton).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(activity).component?.className)
        // The signed-in account is resolved from the device token through server.tokens to its
        // email.
        assertEquals("gina@example.com", server.accounts[server.tokens[TokenStore.get(activity)]]?.email)
    }

    @Test
    fun bannedAccountSendsAppeal() {
        // Relies on the reset server having this banned account with that password.
        login("banned@example.com", "banned123")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The appeal text field is searched for inside the dialog's decor view.
        val input = dialog.window!!.decorView.find<android.widget.EditText>()!!
        input.setText("It was not me")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { server.banAppeals.isNotEmpty() }
        // The appeal is recorded as an (email, text) pair.
        assertEquals("banned@example.com" to "It was not me", server.banAppeals.last())
    }

    @Test
    fun profileDeepLinkOpensChatAfterSignIn() {
        val friend = TestServer.account("Cene")
        val me = TestServer.account("Dora")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("hello://profile/${friend.shareToken}"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, link).setup().get()
        // The splash stores the share token from the link before the looper is advanced.
        assertEquals(friend.shareToken, LocalSettings.getPendingProfileToken(splash))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // With no token the splash routes to login. The pending profile token survives that step.
        assertEquals(LoginActivity::class.java.name, nextStarted(splash).component?.className)

        val (login, _) = login(me.email!!, "secret1")
        assertEquals(MainActivity::class.java.name, nextStarted(login).component?.className)
        // The same login activity starts a second activity after MainActivity, the chat with the
        // linked account.
        val chat = nextStarted(login)
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals(friend.id, chat.getIntExtra("user_id", -1))
        // The pending token is cleared once the chat has been opened.
        assertNull(LocalSettings.getPendingProfileToken(RuntimeEnvironment.getApplication()))
    }
}
