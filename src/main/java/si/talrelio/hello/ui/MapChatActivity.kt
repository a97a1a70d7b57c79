/*
 * Shows and sends chat messages for one map, identified by the "map_id" extra. onCreate loads
 * once, then while the activity is resumed a main-thread handler reloads every 4 seconds. load
 * replaces the adapter's rows only when the fetched list differs from the one kept in messages.
 * send posts the trimmed input, then clears the field and reloads on success, or shows a toast on
 * failure. Network calls run in lifecycleScope coroutines, so they end when the activity is
 * destroyed.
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
 * Group chat for a map. Polls every 4s while foreground.
 */
class MapChatActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMapChatBinding
    private var mapId: Int = -1
    private var messages: List<ChatMessage> = emptyList()
    private lateinit var adapter: MessageAdapter

    private val pollHandler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself after each load, so the single post in onResume starts a chain that only
     * removeCallbacks in onPause stops.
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

        mapId = intent.getIntExtra("map_id", -1)
        // -1 is the default when the extra is missing; with no map id there is nothing to fetch,
        // so the screen closes before any further setup.
        if (mapId == -1) { finish(); return }

        binding.screenTitle.text = intent.getStringExtra("map_name") ?: getString(R.string.map_chat_button)
        binding.backButton.setOnClickListener { finish() }

        adapter = MessageAdapter(mutableListOf())
        binding.messagesList.adapter = adapter

        binding.sendButton.setOnClickListener { send() }

        load()
    }

    override fun onResume() {
        super.onResume()
        // The first poll waits 4s because onCreate has already loaded once; for example, a fresh
        // start loads at 0s, then 4s, 8s and so on.
        pollHandler.postDelayed(pollRunnable, 4000)
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while paused and keeps the next onResume from starting a second chain
        // alongside the first.
        pollHandler.removeCallbacks(pollRunnable)
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                val resp = ApiClient.get(this@MapChatActivity).mapMessages(mapId)
                // A null body ends this load without touching the shown list.
                val fresh = resp.body() ?: return@launch
                // Skipping equal results avoids redrawing the list on every poll that brings
                // nothing new.
                if (fresh != messages) {
                    messages = fresh
                    adapter.replace(messages)
                }
            } catch (e: Exception) {
                // keep the current list; the next poll retries
            }
        }
    }

    private fun send() {
        val body = binding.messageInput.text?.toString()?.trim().orEmpty()
        if (body.isEmpty()) return
        // Stays disabled until the request finishes (finally re-enables it), so repeated taps
        // cannot send the same text twice.
        binding.sendButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val resp = ApiClient.get(this@MapChatActivity).sendMapMessage(mapId, SendRadiusMessageRequest(body))
                if (resp.isSuccessful) {
                    // The input is cleared only on success, so a failed message stays in the field
                    // to retry.
                    binding.messageInput.setText("")
                    load()
                } else {
                    Toast.makeText(this@MapChatActivity, getString(R.string.map_chat_send_failed), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@MapChatActivity, getString(R.string.map_chat_send_failed), Toast.LENGTH_SHORT).show()
            } finally {
                binding.sendButton.isEnabled = true
            }
        }
    }

    /**
     * Keeps its own list; replace clears it and copies the new items in, so it never holds the
     * same list object as messages.
     */
    private inner class MessageAdapter(private val items: MutableList<ChatMessage>) : BaseAdapter() {
        fun replace(newItems: List<ChatMessage>) { items.clear(); items.addAll(newItems); notifyDataSetChanged() }
        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]
        override fun getItemId(position: Int) = items[position].id.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses convertView when given; every text field is set on each call, so a recycled
            // row never shows an old message's content.
            val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_map_chat_message, parent, false)
            val msg = items[position]
            // A missing sender shows "?" and a missing body shows as empty text.
            view.findViewById<TextView>(R.id.senderNameText).text = msg.sender?.name ?: "?"
            view.findViewById<TextView>(R.id.messageTimeText).text = TimeFormat.time(msg.created_at)
            view.findViewById<TextView>(R.id.messageBodyText).text = msg.body ?: ""
            return view
        }
    }
}
