/*
 * Profile settings screen that reads the signed-in user's profile from the API into form controls
 * and lets the user save changes, change the password, replace the avatar, switch the app
 * language, share a profile link and log out. onCreate wires every control and then calls
 * loadProfile, which fills the form, stores shareUrl and enables Save; saveProfile sends the form
 * back and closes the screen. An avatar change goes from showChangePhotoDialog to either the
 * gallery picker or the permission check and launchCamera, and both result callbacks end in
 * uploadAvatar. Two fields carry state between steps: pendingCameraUri links a camera launch to
 * its result and survives recreation through the saved state, and shareUrl stays null until the
 * profile has loaded.
 */
package si.talrelio.hello.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.lifecycleScope
import coil.load
import java.io.File
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import si.talrelio.hello.BuildConfig
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.ChangePasswordRequest
import si.talrelio.hello.api.ProfileUpdateRequest
import si.talrelio.hello.api.TokenStore
import si.talrelio.hello.databinding.ActivityProfileBinding
import si.talrelio.hello.databinding.DialogChangePasswordBinding
import si.talrelio.hello.util.HelloForegroundService
import si.talrelio.hello.util.HelloMessagingService
import si.talrelio.hello.util.LocalSettings
import si.talrelio.hello.util.compressImageToCacheFile
import si.talrelio.hello.util.formatRadius

class ProfileActivity : AppCompatActivity() {

    private lateinit var binding: ActivityProfileBinding

    /**
     * Server-side icon values, index-aligned with iconLabels: the spinner position is an index
     * into both lists, so they must keep the same order and length. For example, a profile with
     * "cyclist" maps to index 2 and shows the third label.
     */
    private val icons = listOf("walker", "hiker", "cyclist", "forester", "runner", "skier", "driver", "other")

    /**
     * Lazy so getString first runs when onCreate builds the spinner, after the activity has its
     * resources; a plain initializer would run during construction.
     */
    private val iconLabels: List<String> by lazy {
        listOf(
            getString(R.string.icon_walker),
            getString(R.string.icon_hiker),
            getString(R.string.icon_cyclist),
            getString(R.string.icon_forester),
            getString(R.string.icon_runner),
            getString(R.string.icon_skier),
            getString(R.string.icon_driver),
            getString(R.string.icon_other)
        )
    }

    /**
     * Index-aligned with languageLabels; the labels are fixed names in each language, not
     * translated strings, so each reads the same whatever the current locale.
     */
    private val languageTags = listOf("sl", "en", "bs", "it", "de", "zh", "ru")
    private val languageLabels = listOf("Slovenščina", "English", "Bosanski", "Italiano", "Deutsch", "中文", "Русский")

    /**
     * The picker returns null when the user backs out, and then nothing is uploaded.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) uploadAvatar(uri)
    }

    /**
     * TakePicture reports only success, so the target uri is kept here between launchCamera and
     * the callback below.
     */
    private var pendingCameraUri: Uri? = null
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        val uri = pendingCameraUri
        if (success && uri != null) uploadAvatar(uri)
    }

    private val requestCameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) launchCamera()
        else Toast.makeText(this, getString(R.string.camera_permission_denied), Toast.LENGTH_SHORT).show()
    }

    /**
     * Null until loadProfile succeeds; shareProfileLink refuses to share while it is null.
     */
    private var shareUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A camera capture started by an earlier instance of this screen still writes into its uri.
        pendingCameraUri = savedInstanceState?.getString("pending_camera_uri")?.let(Uri::parse)

        binding.iconSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, iconLabels)

        binding.biometricSwitch.isChecked = LocalSettings.isBiometricLockEnabled(this)

        binding.languageSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, languageLabels)
        // Only the language part of the first tag is kept, so "sl-SI" becomes "sl"; a tag not in
        // languageTags falls back to index 0.
        val currentTag = AppCompatDelegate.getApplicationLocales().toLanguageTags().substringBefore("-")
        val selectedIdx = languageTags.indexOf(currentTag).let { if (it >= 0) it else 0 }
        // The selection is set before the listener is attached, without animation; if the spinner
        // still reports the initial position later, the tag equals currentTag and nothing happens,
        // which prevents a recreate loop.
        binding.languageSpinner.setSelection(selectedIdx, false)
        binding.languageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val tag = languageTags[position]
                if (tag != currentTag) {
                    // Changing the application locale and recreating reloads this screen with
                    // strings in the new language.
                    AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
                    recreate()
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.rulesButton.setOnClickListener {
            startActivity(Intent(this, RulesActivity::class.java))
        }

        binding.aboutButton.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }

        // onProgressChanged also fires for the progress set in loadProfile, so the label follows
        // both user drags and the loaded value.
        binding.radiusSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                updateRadiusLabel(progress)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        loadProfile()

        binding.avatarImage.setOnClickListener { showChangePhotoDialog() }
        binding.changePhotoButton.setOnClickListener { showChangePhotoDialog() }

        binding.saveButton.setOnClickListener { saveProfile() }

        binding.changePasswordButton.setOnClickListener { showChangePasswordDialog() }

        binding.blockedListButton.setOnClickListener {
            startActivity(Intent(this, BlockedUsersActivity::class.java))
        }

        binding.friendsListButton.setOnClickListener {
            startActivity(Intent(this, FriendsActivity::class.java))
        }

        binding.shareProfileButton.setOnClickListener { shareProfileLink() }

        // The push token is unregistered and the server logout attempted before TokenStore is
        // cleared. Finishing after starting LoginActivity keeps Back from returning to this
        // screen.
        binding.logoutButton.setOnClickListener {
            lifecycleScope.launch {
                HelloMessagingService.unregisterCurrentToken(this@ProfileActivity)
                // Local logout proceeds even if the server call fails
                try {
                    ApiClient.get(this@ProfileActivity).logout()
                } catch (_: Exception) {}
                TokenStore.clear(this@ProfileActivity)
                HelloForegroundService.stop(this@ProfileActivity)
                startActivity(Intent(this@ProfileActivity, LoginActivity::class.java))
                finish()
            }
        }
    }

    /**
     * A null is stored when no capture is pending, and onCreate then restores null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("pending_camera_uri", pendingCameraUri?.toString())
    }

    private fun showChangePhotoDialog() {
        val options = arrayOf(
            getString(R.string.change_photo_camera),
            getString(R.string.change_photo_gallery)
        )
        // Item 0 is the camera, which goes through the permission check; any other item opens the
        // system picker limited to images.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.change_photo_choose_source))
            .setItems(options) { _, which ->
                if (which == 0) requestCameraThenLaunch()
                else pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            }
            .show()
    }

    /**
     * With the permission already granted the camera opens at once; otherwise the
     * requestCameraPermission callback opens it or shows a denial toast.
     */
    private fun requestCameraThenLaunch() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            launchCamera()
        } else {
            requestCameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun launchCamera() {
        // Each capture gets its own timestamped file in a camera folder under the cache, created
        // on demand; the FileProvider authority is the package name plus ".fileprovider".
        val dir = File(cacheDir, "camera").apply { mkdirs() }
        val file = File(dir, "avatar_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", file)
        // Stored before launching so both the result callback and onSaveInstanceState can find the
        // target.
        pendingCameraUri = uri
        takePicture.launch(uri)
    }

    /**
     * Runs in lifecycleScope, so the request is cancelled if the activity is destroyed first.
     */
    private fun loadProfile() {
        lifecycleScope.launch {
            try {
                val resp = ApiClient.get(this@ProfileActivity).me()
                // On a missing body or any exception, the fields keep their layout defaults,
                // shareUrl stays null and Save stays disabled, so the defaults are never saved.
                val u = checkNotNull(resp.body())
                shareUrl = u.share_url
                binding.emailText.setText(u.email ?: "")
                binding.nameInput.setText(u.name)
                binding.roleInput.setText(u.role_tag ?: "")
                binding.invisibleSwitch.isChecked = u.is_invisible
                binding.muteAllSwitch.isChecked = u.mute_all_chats
                // An icon value not in the list selects index 0, the first entry.
                val idx = icons.indexOf(u.avatar_icon).let { if (it >= 0) it else 0 }
                binding.iconSpinner.setSelection(idx)
                // SeekBar clamps the value to its own range; the label is then updated with the
                // raw server value.
                binding.radiusSeekBar.progress = u.radius_meters
                updateRadiusLabel(u.radius_meters)
                u.avatar_path?.let {
                    // avatar_path is relative and is appended to the storage base URL beside the API's.
                    binding.avatarImage.load(BuildConfig.API_BASE_URL.removeSuffix("api/") + "storage/$it")
                }
                // Save is enabled only after every field has been filled from the server.
                binding.saveButton.isEnabled = true
            } catch (_: Exception) {
                Toast.makeText(this@ProfileActivity, R.string.error_connection, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shares the server-provided link through the system chooser as plain text.
     */
    private fun shareProfileLink() {
        val url = shareUrl
        if (url == null) {
            Toast.makeText(this, getString(R.string.share_profile_link_still_loading), Toast.LENGTH_SHORT).show()
            return
        }
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }
        startActivity(Intent.createChooser(send, getString(R.string.share_profile_link)))
    }

    /**
     * formatRadius turns the meter count into display text after the localized caption.
     */
    private fun updateRadiusLabel(meters: Int) {
        binding.radiusLabel.text = "${getString(R.string.visible_radius)}: ${formatRadius(meters)}"
    }

    /**
     * The dialog uses its own buttons rather than builder buttons, so a failed check shows a toast
     * and the dialog stays open for correction.
     */
    private fun showChangePasswordDialog() {
        val dialogBinding = DialogChangePasswordBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .create()

        dialogBinding.cancelPasswordButton.setOnClickListener { dialog.dismiss() }

        dialogBinding.confirmPasswordButton.setOnClickListener {
            val current = dialogBinding.currentPasswordInput.text?.toString().orEmpty()
            val newPass = dialogBinding.newPasswordInput.text?.toString().orEmpty()
            val confirm = dialogBinding.confirmPasswordInput.text?.toString().orEmpty()

            // Checks run in this order, so an empty field is reported before length or mismatch.
            if (current.isEmpty() || newPass.isEmpty() || confirm.isEmpty()) {
                Toast.makeText(this, getString(R.string.password_fields_required), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Only the new password's length is checked here: "abc12" has 5 characters and is
            // rejected, while "abc123" passes.
            if (newPass.length < 6) {
                Toast.makeText(this, getString(R.string.password_too_short), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (newPass != confirm) {
                Toast.makeText(this, getString(R.string.password_mismatch), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Disabled while the request is in flight so repeated taps cannot send duplicate
            // requests; each failure path enables it again.
            dialogBinding.confirmPasswordButton.isEnabled = false
            lifecycleScope.launch {
                try {
                    val resp = ApiClient.get(this@ProfileActivity).changePassword(
                        ChangePasswordRequest(current, newPass, confirm)
                    )
                    if (resp.isSuccessful) {
                        dialog.dismiss()
                        Toast.makeText(this@ProfileActivity, getString(R.string.password_changed), Toast.LENGTH_LONG).show()
                    } else {
                        // A 422 status is shown as a wrong current password; any other error
                        // status gets the generic failure message.
                        val msg = when (resp.code()) {
                            422 -> R.string.password_current_wrong
                            else -> R.string.password_change_failed
                        }
                        Toast.makeText(this@ProfileActivity, getString(msg), Toast.LENGTH_SHORT).show()
                        dialogBinding.confirmPasswordButton.isEnabled = true
                    }
                } catch (_: Exception) {
                    Toast.makeText(this@ProfileActivity, getString(R.string.password_change_failed), Toast.LENGTH_SHORT).show()
                    dialogBinding.confirmPasswordButton.isEnabled = true
                }
            }
        }
        dialog.show()
    }

    /**
     * Compresses the chosen image into a cache file with a fixed name, so each upload reuses the
     * same file, and sends it as a multipart upload.
     */
    private fun uploadAvatar(uri: Uri) {
        lifecycleScope.launch {
            try {
                val compressedFile = compressImageToCacheFile(this@ProfileActivity, uri, "avatar_upload.jpg")
                    ?: run {
                        Toast.makeText(this@ProfileActivity, getString(R.string.image_read_error), Toast.LENGTH_SHORT).show()
                        return@launch
                    }
                val body = compressedFile.asRequestBody("image/jpeg".toMediaTypeOrNull())
                // The image is sent under the form field name "avatar" with the cache file's name.
                val part = MultipartBody.Part.createFormData("avatar", compressedFile.name, body)
                val resp = ApiClient.get(this@ProfileActivity).uploadAvatar(part)
                if (resp.isSuccessful) {
                    // On success the avatar view shows the local image, without reloading it from
                    // the server.
                    binding.avatarImage.load(uri)
                    Toast.makeText(this@ProfileActivity, getString(R.string.image_updated), Toast.LENGTH_SHORT).show()
                } else {
                    // The error shows the server's error body text, or the bare status code such
                    // as "413" when there is no body.
                    val err = resp.errorBody()?.string() ?: resp.code().toString()
                    Toast.makeText(this@ProfileActivity, getString(R.string.image_upload_error, err), Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@ProfileActivity, getString(R.string.error_with_message, e.message), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Collects the form, stores the biometric setting locally, then sends the rest to the server
     * and closes the screen.
     */
    private fun saveProfile() {
        val name = binding.nameInput.text.toString().trim()
        val role = binding.roleInput.text.toString().trim()
        val iconIdx = binding.iconSpinner.selectedItemPosition
        val icon = icons[iconIdx]
        // The biometric lock is a device-only setting, written before the request, so it is kept
        // even if the upload fails.
        LocalSettings.setBiometricLockEnabled(this, binding.biometricSwitch.isChecked)
        lifecycleScope.launch {
            try {
                ApiClient.get(this@ProfileActivity).updateProfile(
                    ProfileUpdateRequest(
                        name = name.takeIf { it.isNotEmpty() },
                        role_tag = role,
                        avatar_icon = icon,
                        is_invisible = binding.invisibleSwitch.isChecked,
                        mute_all_chats = binding.muteAllSwitch.isChecked,
                        radius_meters = binding.radiusSeekBar.progress
                    )
                )
                Toast.makeText(this@ProfileActivity, getString(R.string.saved), Toast.LENGTH_SHORT).show()
                finish()
            } catch (e: Exception) {
                Toast.makeText(this@ProfileActivity, getString(R.string.error_with_message, e.message), Toast.LENGTH_LONG).show()
            }
        }
    }

}
