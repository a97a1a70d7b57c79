/*
 * Shows and sends messages in the public chat for the radius code passed in the intent, reusing
 * the map chat layout. Messages are fetched once in onCreate and then by pollRunnable every 4
 * seconds between onResume and onPause. A fetch replaces the adapter's contents only when the
 * returned list differs from the last one kept in messages. Sending posts the trimmed input, then
 * clears it and reloads on success, or shows a toast on failure.
 */
package si.talrelio.hello.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.ChatMessage
import si.talrelio.hello.api.SendRadiusMessageRequest
import si.talrelio.hello.databinding.ActivityMapChatBinding
import si.talrelio.hello.util.TimeFormat

/**
 * Public chat of one radius code, on the group chat layout of MapChatActivity. Polls every 4s while
 * foreground.
 */
class PublicChatActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMapChatBinding
    /**
     * Empty until onCreate reads the extra; without the extra the activity finishes.
     */
    private var radiusCode: String = ""
    /**
     * The last list shown. Each fetch is compared against it with !=, and the adapter is refreshed
     * only when the two differ.
     */
    private var messages: List<ChatMessage> = emptyList()
    private lateinit var adapter: MessageAdapter

    private val pollHandler = Handler(Looper.getMainLooper())
    /**
     * Each run reposts itself after starting a load, so the single post in onResume starts a chain
     * that continues until onPause removes it.
     */
    private val pollRunnable = object : Runnable {
        override fun run() {
            load()
            pollHandler.postDelayed(this, 4000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMapChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // finish() and return stop onCreate before the adapter and click listeners are set up.
        radiusCode = intent.getStringExtra("radius_code") ?: run { finish(); return }
        binding.screenTitle.text = getString(R.string.public_chat_title_format, radiusCode)
        binding.backButton.setOnClickListener { finish() }
        // A prefill only fills the input box; nothing is sent until the user taps send.
        intent.getStringExtra("prefill_text")?.let { binding.messageInput.setText(it) }

        adapter = MessageAdapter(mutableListOf())
        binding.messagesList.adapter = adapter
        binding.sendButton.setOnClickListener { send() }
        load()
    }

    override fun onResume() {
        super.onResume()
        // The first poll comes 4000 ms after resume; the load in onCreate covers the first
        // display.
        pollHandler.postDelayed(pollRunnable, 4000)
    }

    override fun onPause() {
        super.onPause()
        // Removing the callback ends the chain. A request that is already running still finishes
        // and may update the list.
        pollHandler.removeCallbacks(pollRunnable)
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                // A null body, as from an error response, ends this load without changing
                // anything.
                val fresh = ApiClient.get(this@PublicChatActivity).radiusThread(radiusCode).body() ?: return@launch
                if (fresh != messages) {
                    messages = fresh
                    adapter.replace(messages)
                }
            } catch (e: Exception) {
                // keep the current list; the next poll retries
            }
        }
    }

    /**
     * Blank or whitespace-only input is ignored. The button stays disabled during the request and
     * is re-enabled in finally, whatever the outcome.
     */
    private fun send() {
        val body = binding.messageInput.text?.toString()?.trim().orEmpty()
        if (body.isEmpty()) return
        binding.sendButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val resp = ApiClient.get(this@PublicChatActivity).sendRadiusMessage(radiusCode, SendRadiusMessageRequest(body))
                if (resp.isSuccessful) {
                    // The input is cleared only on success, so text that failed to send stays in
                    // the box for a retry.
                    binding.messageInput.setText("")
                    load()
                } else {
                    Toast.makeText(this@PublicChatActivity, getString(R.string.map_chat_send_failed), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@PublicChatActivity, getString(R.string.map_chat_send_failed), Toast.LENGTH_SHORT).show()
            } finally {
                binding.sendButton.isEnabled = true
            }
        }
    }

    /**
     * The adapter keeps its own mutable list; replace() clears it, copies in the new items and
     * then notifies the list view.
     */
    private inner class MessageAdapter(private val items: MutableList<ChatMessage>) : BaseAdapter() {
        fun replace(newItems: List<ChatMessage>) { items.clear(); items.addAll(newItems); notifyDataSetChanged() }
        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]
        /**
         * Row ids come from the message ids.
         */
        override fun getItemId(position: Int) = items[position].id.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled view is reused when one is given. All three texts are set on every call
            // so a reused view never shows the previous message.
            val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_map_chat_message, parent, false)
            val msg = items[position]
            // A missing sender shows "?", and a null body shows empty text.
            view.findViewById<TextView>(R.id.senderNameText).text = msg.sender?.name ?: "?"
            view.findViewById<TextView>(R.id.messageTimeText).text = TimeFormat.time(msg.created_at)
            view.findViewById<TextView>(R.id.messageBodyText).text = msg.body ?: ""
            return view
        }
    }
}
