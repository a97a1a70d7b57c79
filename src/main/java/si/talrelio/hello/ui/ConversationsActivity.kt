/*
 * Shows a list of conversations from the API and lets the user open, mute, unmute or delete each
 * one, mute all chats at once and switch a call-availability flag. onCreate fetches the list and
 * the availability once. While the screen is resumed, a main-thread Handler fetches the list again
 * every 4 seconds. Each fetch replaces the conversations field, which the inner adapter reads
 * directly. Network calls run in lifecycleScope coroutines, and failures are either swallowed or
 * shown as a toast, so the last loaded state stays on screen.
 */
package si.talrelio.hello.ui

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import coil.Coil
import coil.request.ImageRequest

import kotlinx.coroutines.launch

import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.Conversation
import si.talrelio.hello.api.ProfileUpdateRequest
import si.talrelio.hello.databinding.ActivityConversationsBinding

class ConversationsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityConversationsBinding
    /**
     * Replaced whole by load() and stays empty until the first fetch succeeds, so the list has
     * zero rows before then.
     */
    private var conversations: List<Conversation> = emptyList()
    /**
     * Local copy of the server's availability flag, which toggleAvailability reads to pick the
     * next value; it stays false until loadAvailability gets a profile back.
     */
    private var isUnavailableForCalls: Boolean = false
    /**
     * Bound to the main looper, so each scheduled load() starts on the UI thread.
     */
    private val pollHandler = Handler(Looper.getMainLooper())
    private val pollRunnable = object : Runnable {
        override fun run() {
            load()
            // Re-posts itself after starting each load, which gives one fetch every 4000 ms for as
            // long as the runnable stays posted.
            pollHandler.postDelayed(this, 4000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConversationsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.muteAllButton.setOnClickListener {
            lifecycleScope.launch {
                try {
                    val api = ApiClient.get(this@ConversationsActivity)
                    // Called with null and true. Only the response's success flag decides which
                    // message appears, and a thrown exception shows the same connection error as a
                    // failed response.
                    val muted = api.mute(null, true).isSuccessful
                    Toast.makeText(this@ConversationsActivity, getString(if (muted) R.string.all_chats_muted else R.string.error_connection), Toast.LENGTH_SHORT).show()
                } catch (_: Exception) {
                    Toast.makeText(this@ConversationsActivity, R.string.error_connection, Toast.LENGTH_SHORT).show()
                }
            }
        }

        binding.availabilityButton.setOnClickListener { toggleAvailability() }
        // Availability and the list are fetched independently, and neither waits for the other.
        loadAvailability()

        load()
    }

    override fun onResume() {
        super.onResume()
        // The first poll comes 4000 ms after resuming; the load() in onCreate covers what is shown
        // first.
        pollHandler.postDelayed(pollRunnable, 4000)
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while the screen is not in the foreground; a fetch that has already been
        // launched still runs to its end.
        pollHandler.removeCallbacks(pollRunnable)
    }

    private fun loadAvailability() {
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@ConversationsActivity)
                val me = api.me().body()
                // A null body counts as available. On an exception, the flag and the overlay keep
                // their current values.
                isUnavailableForCalls = me?.is_unavailable_for_calls == true
                binding.availabilityCrossOverlay.visibility = if (isUnavailableForCalls) View.VISIBLE else View.GONE
            } catch (_: Exception) {}
        }
    }

    private fun toggleAvailability() {
        // Taken from the last known state at tap time, before the request runs.
        val newValue = !isUnavailableForCalls
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@ConversationsActivity)
                api.updateProfile(ProfileUpdateRequest(is_unavailable_for_calls = newValue))
                // The response is not inspected: state and overlay flip whenever the call returns
                // without throwing. A thrown exception leaves both unchanged and shows no message.
                isUnavailableForCalls = newValue
                binding.availabilityCrossOverlay.visibility = if (isUnavailableForCalls) View.VISIBLE else View.GONE
                val msg = if (isUnavailableForCalls) R.string.unavailable_for_calls_on else R.string.unavailable_for_calls_off
                Toast.makeText(this@ConversationsActivity, getString(msg), Toast.LENGTH_SHORT).show()
            } catch (_: Exception) {}
        }
    }

    fun load() {
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@ConversationsActivity)
                // A null body becomes an empty list and clears the screen; an exception keeps the
                // previous list.
                conversations = api.conversations().body() ?: emptyList()
                // The adapter reads the conversations field directly, so the field must be
                // replaced before the adapter is attached or told of the change. One adapter is
                // kept, so a poll keeps the list's scroll position.
                val adapter = binding.conversationsList.adapter as? ConversationAdapter
                if (adapter == null) binding.conversationsList.adapter = ConversationAdapter() else adapter.notifyDataSetChanged()
            } catch (_: Exception) {}
        }
    }

    inner class ConversationAdapter : BaseAdapter() {
        override fun getCount(): Int = conversations.size
        override fun getItem(position: Int): Conversation = conversations[position]
        /**
         * The row id is the conversation's user_id widened to Long.
         */
        override fun getItemId(position: Int): Long = conversations[position].user_id.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row when one is given, so every text, listener and animation below
            // is set again on each bind rather than assumed fresh.
            val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_conversation, parent, false)
            val conversation = conversations[position]
            view.findViewById<TextView>(R.id.nameText).text = conversation.name
            view.findViewById<TextView>(R.id.lastMessageText).text = conversation.last_message ?: ""
            val avatarImage = view.findViewById<ImageView>(R.id.avatarImage)
            val imageLoader = Coil.imageLoader(avatarImage.context)
            val req = ImageRequest.Builder(avatarImage.context)
                .data(conversation.avatar_url)
                .target(avatarImage)
                .build()
            imageLoader.enqueue(req)
            // Game invite indicator: blink between 100% and 25% every 550ms
            val gameIcon = view.findViewById<TextView>(R.id.gameInviteIcon)
            (gameIcon.tag as? ObjectAnimator)?.cancel()
            // The view's tag holds the running animator, so a recycled row can cancel the previous
            // row's blink before deciding again. With 550 ms each way and REVERSE, one full fade
            // out and back takes 1100 ms.
            if (conversation.has_pending_game_invite) {
                gameIcon.visibility = View.VISIBLE
                gameIcon.alpha = 1f
                val animator = ObjectAnimator.ofFloat(gameIcon, "alpha", 1f, 0.25f).apply {
                    duration = 550
                    repeatMode = ObjectAnimator.REVERSE
                    repeatCount = ObjectAnimator.INFINITE
                }
                gameIcon.tag = animator
                animator.start()
            } else {
                // Clearing the tag and resetting alpha leaves a recycled row with no stale
                // animator or half-faded icon.
                gameIcon.tag = null
                gameIcon.visibility = View.GONE
                gameIcon.alpha = 1f
            }
            // Missed call indicator: blink between 100% and 25% every 550ms
            val missedIcon = view.findViewById<TextView>(R.id.missedCallIcon)
            (missedIcon.tag as? ObjectAnimator)?.cancel()
            // Uses the same tag-held animator scheme as the game icon, driven by has_missed_call.
            if (conversation.has_missed_call) {
                missedIcon.visibility = View.VISIBLE
                missedIcon.alpha = 1f
                val animator = ObjectAnimator.ofFloat(missedIcon, "alpha", 1f, 0.25f).apply {
                    duration = 550
                    repeatMode = ObjectAnimator.REVERSE
                    repeatCount = ObjectAnimator.INFINITE
                }
                missedIcon.tag = animator
                animator.start()
            } else {
                missedIcon.tag = null
                missedIcon.visibility = View.GONE
                missedIcon.alpha = 1f
            }

            val muteToggle = view.findViewById<ToggleButton>(R.id.muteToggle)
            // Setting isChecked in code does not fire the click listener, so binding a row sends
            // no mute request.
            muteToggle.isChecked = conversation.is_muted
            muteToggle.setOnClickListener {
                lifecycleScope.launch {
                    try {
                        // ToggleButton flips isChecked before the click listener runs, so this is
                        // the state the user just chose. If the request throws, the toggle turns
                        // back and the error is shown.
                        if (muteToggle.isChecked) {
                            val api = ApiClient.get(this@ConversationsActivity)
                            // Per-conversation calls pass the row's user_id and null. The response
                            // is not checked, so only an exception reverts the toggle.
                            api.mute(conversation.user_id, null)
                        } else {
                            val api = ApiClient.get(this@ConversationsActivity)
                            api.unmute(conversation.user_id, null)
                        }
                    } catch (_: Exception) {
                        muteToggle.isChecked = !muteToggle.isChecked
                        Toast.makeText(this@ConversationsActivity, R.string.error_connection, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            view.setOnClickListener {
                // Opens ChatActivity with this row's user_id under the "user_id" extra; the
                // listener is replaced on each bind, so a recycled row opens its current
                // conversation.
                startActivity(Intent(this@ConversationsActivity, ChatActivity::class.java).putExtra("user_id", conversation.user_id))
            }
            // Delete button with confirmation dialog
            val deleteButton = view.findViewById<Button>(R.id.deleteButton)
            deleteButton.setOnClickListener {
                AlertDialog.Builder(this@ConversationsActivity)
                    .setMessage(getString(R.string.delete_conversation_confirm, conversation.name))
                    .setPositiveButton(getString(R.string.action_delete)) { _, _ ->
                        lifecycleScope.launch {
                            try {
                                val api = ApiClient.get(this@ConversationsActivity)
                                api.deleteConversation(conversation.user_id)
                                // Reloads only after the delete call returns without throwing; the
                                // response status is not checked.
                                load()
                            } catch (e: Exception) {
                                // The exception's message is formatted into the error string shown
                                // in the toast.
                                Toast.makeText(this@ConversationsActivity, getString(R.string.error_with_message, e.message), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show()
            }
            return view
        }
    }
}
