/*
 * Shows a splash screen and then routes the user to login, to the main or chat screen, or through
 * a biometric unlock first. onCreate saves any profile deep-link token, fades in the image and,
 * once layout is done, sizes the image and starts three looping sonar rings. When the fade ends,
 * proceed chooses the route from the saved token, the lock setting and the device's
 * authenticators. A failed unlock shows a retry button that runs proceed again, and onDestroy
 * cancels the sonar animators.
 */
package si.talrelio.hello.ui

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import si.talrelio.hello.R
import si.talrelio.hello.api.TokenStore
import si.talrelio.hello.databinding.ActivitySplashBinding
import si.talrelio.hello.util.LocalSettings
import si.talrelio.hello.util.PendingProfileLink

class SplashActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySplashBinding
    /**
     * Holds the endlessly repeating ring animators so onDestroy can cancel them.
     */
    private val sonarAnimators = mutableListOf<ObjectAnimator>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Only a URI whose host is "profile" counts, and its last path segment becomes the token:
        // for a path "/profile/abc" the token is "abc".
        val deepLinkToken = intent?.data?.takeIf { it.host == "profile" }?.lastPathSegment
        if (deepLinkToken != null) {
            LocalSettings.setPendingProfileToken(this, deepLinkToken)
        }

        val anim = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) = Unit
            override fun onAnimationRepeat(animation: Animation?) = Unit
            override fun onAnimationEnd(animation: Animation?) {
                // Routing waits until the fade-in has finished.
                proceed()
            }
        })
        binding.splashImage.startAnimation(anim)
        binding.retryUnlockButton.setOnClickListener { proceed() }
        // Posting defers this until after layout, so the image's width and height are usually
        // known; the check in shrinkSplashBackground covers the case where they are still zero.
        binding.splashImage.post {
            shrinkSplashBackground()
            startSonarAnimation()
        }
    }

    // Centers the splash image at slightly below "cover" scale.
    private fun shrinkSplashBackground() {
        val drawable = binding.splashImage.drawable ?: return
        val viewW = binding.splashImage.width.toFloat()
        val viewH = binding.splashImage.height.toFloat()
        val bitmapW = drawable.intrinsicWidth.toFloat()
        val bitmapH = drawable.intrinsicHeight.toFloat()
        if (viewW <= 0f || viewH <= 0f || bitmapW <= 0f || bitmapH <= 0f) return
        val coverScale = maxOf(viewW / bitmapW, viewH / bitmapH)
        // With a 1080x1920 view and a 1000x1000 image, coverScale is max(1.08, 1.92) = 1.92 and
        // scale is 1.8432, so dx = -381.6 and dy = 38.4, which leaves thin bands above and below.
        val scale = coverScale * 0.96f
        val dx = (viewW - bitmapW * scale) / 2f
        val dy = (viewH - bitmapH * scale) / 2f
        binding.splashImage.imageMatrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(dx, dy)
        }
    }

    private fun startSonarAnimation() {
        listOf(binding.sonarRing1, binding.sonarRing2, binding.sonarRing3).forEachIndexed { i, ring ->
            ring.scaleX = 0.2f
            ring.scaleY = 0.2f
            ring.alpha = 0f
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                ring,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.2f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.2f, 1.0f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.9f, 0.0f)
            ).apply {
                duration = 1800L
                // Rings start at 0, 600 and 1200 ms, spaced evenly over the 1800 ms cycle. The
                // delay applies only before the first run, so the spacing holds on every repeat.
                startDelay = i * 600L
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
            animator.start()
            sonarAnimators.add(animator)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animators repeat without end, so they are cancelled here to stop them after the
        // activity is gone.
        sonarAnimators.forEach { it.cancel() }
        sonarAnimators.clear()
    }

    private fun proceed() {
        // Hidden at the start of each attempt; only onAuthenticationError shows it again.
        binding.retryUnlockButton.visibility = View.GONE
        val token = TokenStore.get(this)
        if (token == null) {
            goTo(LoginActivity::class.java)
            return
        }
        if (!LocalSettings.isBiometricLockEnabled(this)) {
            goToMainOrChat()
            return
        }

        val biometricManager = BiometricManager.from(this)
        val authenticationMask = BiometricManager.Authenticators.BIOMETRIC_STRONG or
            BiometricManager.Authenticators.BIOMETRIC_WEAK or
            BiometricManager.Authenticators.DEVICE_CREDENTIAL

        // If none of the allowed authenticators can be used, the lock is skipped rather than
        // blocking the user.
        if (biometricManager.canAuthenticate(authenticationMask) != BiometricManager.BIOMETRIC_SUCCESS) {
            goToMainOrChat()
            return
        }

        val executor = ContextCompat.getMainExecutor(this)
        val biometricPrompt = BiometricPrompt(
            this,
            executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    goToMainOrChat()
                }
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    // Errors such as the user cancelling close the prompt, so the retry button
                    // lets the user start authentication again.
                    binding.retryUnlockButton.visibility = View.VISIBLE
                }
                override fun onAuthenticationFailed() {
                }
            }
        )

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.unlock_hello))
            .setAllowedAuthenticators(authenticationMask)
            .build()
        biometricPrompt.authenticate(promptInfo)
    }

    private fun goTo(activity: Class<*>) {
        startActivity(Intent(this, activity))
        // Finishing keeps the splash screen off the back stack.
        finish()
    }

    private fun goToMainOrChat() {
        lifecycleScope.launch {
            // finish runs only after this call returns. Because lifecycleScope cancels the
            // coroutine when the activity is destroyed, it never outlives the activity.
            PendingProfileLink.proceedToMainOrChat(this@SplashActivity)
            finish()
        }
    }
}
