/*
 * Shows one person's profile and offers actions on them: open a chat, send a friend request, hide
 * from them, or block them. The person is identified by the integer id in the launching intent.
 * onCreate reads the id, starts the profile load and wires each button. Every network call runs in
 * lifecycleScope through ApiClient, and the action calls wrap the id in FriendRequestBody.
 * Failures appear as toasts and leave the screen open; only a missing id or a successful block
 * finishes the activity.
 */
package si.talrelio.hello.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import kotlinx.coroutines.launch
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.FriendRequestBody
import si.talrelio.hello.databinding.ActivityPersonDetailBinding
import si.talrelio.hello.util.ImageViewer

class PersonDetailActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPersonDetailBinding
    /**
     * -1 means no id was given; onCreate replaces it before any request uses it.
     */
    private var userId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPersonDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        userId = intent.getIntExtra("user_id", -1)
        // Returning here keeps loadPerson and the button listeners from being set up with the
        // sentinel, so no request is ever sent for -1.
        if (userId == -1) { finish(); return }

        loadPerson()

        binding.sendMessageButton.setOnClickListener {
            // The chat screen gets the same id under the same extra key this activity read.
            startActivity(Intent(this, ChatActivity::class.java).apply {
                putExtra("user_id", userId)
            })
        }
        binding.addFriendButton.setOnClickListener { sendFriendRequest() }
        binding.hideFromButton.setOnClickListener { hideFromUser() }
        binding.blockButton.setOnClickListener {
            // Blocking asks for confirmation first; Cancel passes a null listener, so the dialog
            // just closes without a request.
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.block_confirm))
                .setPositiveButton(getString(R.string.block_person)) { _, _ ->
                    lifecycleScope.launch {
                        try {
                            ApiClient.get(this@PersonDetailActivity).blockUser(FriendRequestBody(userId))
                            Toast.makeText(this@PersonDetailActivity, getString(R.string.block_success), Toast.LENGTH_SHORT).show()
                            // The profile closes only after the block call returns without
                            // throwing; on failure the screen stays open.
                            finish()
                        } catch (e: Exception) {
                            Toast.makeText(this@PersonDetailActivity, getString(R.string.error_with_message, e.message), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                .setNegativeButton(getString(R.string.cancel), null)
                .show()
        }
    }

    private fun loadPerson() {
        // Coroutines in lifecycleScope are cancelled when the activity is destroyed, so a reply
        // that arrives later does not touch the released views.
        lifecycleScope.launch {
            try {
                val response = ApiClient.get(this@PersonDetailActivity).person(userId)
                // A missing body (e.g. a non-2xx reply) fails the load like a lost connection, so
                // the views keep their inflated defaults and the error is shown.
                val person = checkNotNull(response.body())
                binding.nameText.text = person.name
                // Falls back to avatar_icon when the person has no role tag.
                binding.roleText.text = person.role_tag ?: person.avatar_icon

                person.avatar_url?.let { url ->
                    Coil.imageLoader(binding.avatarImage.context).enqueue(
                        ImageRequest.Builder(binding.avatarImage.context)
                            .data(url)
                            .target(binding.avatarImage)
                            .build()
                    )
                    // The tap-to-enlarge listener is attached only when a URL exists, so a person
                    // without a picture gets no viewer.
                    binding.avatarImage.setOnClickListener {
                        ImageViewer.show(this@PersonDetailActivity, person.avatar_url)
                    }
                }

                // Only the friend case changes the button; for anyone else it keeps the layout's
                // label and stays enabled.
                if (person.is_friend) {
                    binding.addFriendButton.text = "Prijatelj ✓"
                    binding.addFriendButton.isEnabled = false
                }
            } catch (_: Exception) {
                Toast.makeText(this@PersonDetailActivity, R.string.error_connection, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun hideFromUser() {
        lifecycleScope.launch {
            try {
                // The outcome is reported only by a toast; the profile views are not updated.
                ApiClient.get(this@PersonDetailActivity).hideFromUser(FriendRequestBody(userId))
                Toast.makeText(this@PersonDetailActivity, getString(R.string.hide_from_success), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@PersonDetailActivity, getString(R.string.error_with_message, e.message), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun sendFriendRequest() {
        lifecycleScope.launch {
            try {
                // The button stays enabled after sending, so each tap launches another request.
                ApiClient.get(this@PersonDetailActivity).requestFriend(FriendRequestBody(userId))
                Toast.makeText(this@PersonDetailActivity, getString(R.string.friend_request_sent), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@PersonDetailActivity, getString(R.string.error_with_message, e.message), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
