/*
 * Checks the profile screen against a reset TestServer with Petra signed in. It covers saving and
 * reloading fields, avatar upload from the gallery and from the camera across recreation, a failed
 * first load, password change and logout. profile() waits for the fetched name in nameInput, so
 * each test starts from loaded data. Photo flows pick an item in the change-photo dialog, then
 * deliver the result through photoPicked or photoTakenWhileRecreated.
 */
package si.talrelio.hello.ui

import android.Manifest
import android.view.View
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import si.talrelio.hello.R
import si.talrelio.hello.TestServer
import si.talrelio.hello.api.TokenStore
import si.talrelio.hello.bound
import si.talrelio.hello.databinding.ActivityProfileBinding
import si.talrelio.hello.databinding.DialogChangePasswordBinding
import si.talrelio.hello.failingOnce
import si.talrelio.hello.nextStarted
import si.talrelio.hello.photoPicked
import si.talrelio.hello.photoTakenWhileRecreated
import si.talrelio.hello.server.Account
import si.talrelio.hello.util.LocalSettings
import si.talrelio.hello.waitUntil

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private lateinit var me: Account

    @Before
    fun setUp() {
        TestServer.reset()
        me = TestServer.account("Petra")
        TestServer.signIn(me)
    }

    /** Opens the profile screen once it shows the account's name. */
    private fun profile(): Pair<ProfileActivity, ActivityProfileBinding> {
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val binding = activity.bound(ActivityProfileBinding::bind)
        waitUntil { binding.nameInput.text.toString() == me.name }
        return activity to binding
    }

    @Test
    fun profileSavedAndLoadedBack() {
        val (activity, binding) = profile()
        binding.nameInput.setText("Petra Novak")
        binding.roleInput.setText("Guide")
        // Icon position 2 is saved as "cyclist" in avatarIcon.
        binding.iconSpinner.setSelection(2)
        // Progress is metres: 2500 saves as radiusMeters 2500 and reloads as "2.5 km".
        binding.radiusSeekBar.progress = 2500
        binding.biometricSwitch.isChecked = true
        binding.saveButton.performClick()
        waitUntil { activity.isFinishing }
        assertEquals(listOf("Petra Novak", "Guide", "cyclist", 2500), listOf(me.name, me.roleTag, me.avatarIcon, me.radiusMeters))
        // The biometric switch is kept in LocalSettings on the device, not in the account.
        assertTrue(LocalSettings.isBiometricLockEnabled(activity))

        val (again, b) = profile()
        assertEquals("Guide", b.roleInput.text.toString())
        assertEquals(2, b.iconSpinner.selectedItemPosition)
        assertEquals(2500, b.radiusSeekBar.progress)
        assertTrue(b.radiusLabel.text.endsWith("2.5 km"))
        assertTrue(b.biometricSwitch.isChecked)
        again.finish()
    }

    @Test
    fun avatarUploadFromGallery() {
        val (activity, binding) = profile()
        // Opens the photo-source dialog. List item 1 is the gallery path, while the camera test
        // picks item 0.
        binding.changePhotoButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        activity.photoPicked()
        waitUntil { me.avatarPath != null }
        // The uploads map keyed by the new avatarPath holds the sent bytes.
        assertTrue(TestServer.server.uploads[me.avatarPath]!!.isNotEmpty())
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.image_updated) }
    }

    @Test
    fun failedLoadShowsErrorAndKeepsSaveOff() {
        // failingOnce makes the first GET /api/me fail, so the initial load errors out.
        TestServer.signIn(me, failingOnce("GET /api/me"))
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.error_connection) }
        // Save stays off, so a profile that never loaded cannot be saved over.
        assertFalse(activity.bound(ActivityProfileBinding::bind).saveButton.isEnabled)
    }

    @Test
    fun avatarFromCameraAfterTheScreenIsRecreated() {
        // The camera permission is granted up front so the camera choice proceeds without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val controller = Robolectric.buildActivity(ProfileActivity::class.java).setup()
        controller.get().bound(ActivityProfileBinding::bind).changePhotoButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // Called on the controller rather than the activity, so the helper can recreate the screen
        // before the photo arrives.
        controller.photoTakenWhileRecreated()
        waitUntil { me.avatarPath != null }
    }

    @Test
    fun passwordChangeRefusesWrongCurrentPassword() {
        val (activity, binding) = profile()
        binding.changePasswordButton.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The binding is attached to the parent of currentPasswordInput, taken as the dialog's
        // layout root.
        val d = DialogChangePasswordBinding.bind(dialog.findViewById<View>(R.id.currentPasswordInput).parent as View)
        d.currentPasswordInput.setText("wrong1")
        d.newPasswordInput.setText("newpass1")
        d.confirmPasswordInput.setText("newpass1")
        d.confirmPasswordButton.performClick()
        // Also waits for the button to be enabled again, so the retry click is not ignored.
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.password_current_wrong) && d.confirmPasswordButton.isEnabled }
        // "secret1" is the password the account was created with.
        assertEquals("secret1", me.password)
        d.currentPasswordInput.setText("secret1")
        d.confirmPasswordButton.performClick()
        waitUntil { !dialog.isShowing }
        assertEquals("newpass1", me.password)
    }

    @Test
    fun logoutGoesToLoginWithoutToken() {
        val (activity, binding) = profile()
        binding.logoutButton.performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(activity).component?.className)
        // Logout clears the token both on the device and on the server.
        assertNull(TokenStore.get(activity))
        assertFalse(TestServer.server.tokens.containsValue(me.id))
    }
}
