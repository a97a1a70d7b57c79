/*
 * Shows a searchable list of nearby people fetched from the server and opens a chat with whoever
 * is tapped. onCreate sets up an empty adapter and a search watcher, then starts a single load.
 * The load keeps the full result in allPeople. Every filter pass, whether from typing or after
 * loading, rebuilds the adapter's list from that copy. If the server reports that a zone must be
 * chosen first, the screen shows a notice and closes.
 */
package si.talrelio.hello.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import coil.dispose
import coil.load

import kotlinx.coroutines.launch

import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.NearbyPerson
import si.talrelio.hello.databinding.ActivityAreaUsersBinding

class AreaUsersActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAreaUsersBinding
    private lateinit var adapter: PersonAdapter
    /**
     * Full, unfiltered result of the last successful load. It stays empty until that load arrives,
     * so searching before then shows nothing.
     */
    private var allPeople: List<NearbyPerson> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAreaUsersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter = PersonAdapter(mutableListOf())
        binding.usersList.adapter = adapter

        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                applyFilter(s?.toString().orEmpty())
            }
        })

        load()
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                val response = ApiClient.get(this@AreaUsersActivity).nearby()
                // A null body ends the load silently, leaving the title and list as they were.
                val payload = response.body() ?: return@launch
                if (payload.zone_choice_needed) {
                    Toast.makeText(this@AreaUsersActivity, getString(R.string.zone_choice_status), Toast.LENGTH_SHORT).show()
                    finish()
                    return@launch
                }

                allPeople = payload.people
                binding.areaTitle.text = getString(
                    R.string.area_title_format,
                    payload.radius_code.orEmpty(),
                    payload.member_count,
                    personWord(payload.member_count),
                )
                // Re-applies any query typed while the request was running, so the new data is
                // filtered straight away.
                applyFilter(binding.searchInput.text?.toString().orEmpty())
            } catch (_: Exception) {
                Toast.makeText(this@AreaUsersActivity, R.string.error_connection, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun personWord(count: Int): String {
        // Only a count of exactly 1 takes the singular word, so 0 and 2 both use the plural.
        return if (count == 1) {
            getString(R.string.person_singular)
        } else {
            getString(R.string.person_plural)
        }
    }

    private fun applyFilter(query: String) {
        // A query of only spaces counts as blank and shows everyone. Otherwise names are matched
        // as case-insensitive substrings, so "an" matches both "Ana" and "Jan".
        val filtered = if (query.isBlank()) {
            allPeople
        } else {
            allPeople.filter { it.name.contains(query, ignoreCase = true) }
        }
        adapter.replace(filtered)
    }

    fun openChat(userId: Int) {
        startActivity(Intent(this, ChatActivity::class.java).apply {
            putExtra("user_id", userId)
        })
    }

    inner class PersonAdapter(
        private val items: MutableList<NearbyPerson>,
    ) : BaseAdapter() {
        override fun getCount(): Int = items.size

        override fun getItem(position: Int): NearbyPerson = items[position]

        override fun getItemId(position: Int): Long = items[position].id.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Rows are reused, so each field below must be set on every call, or a recycled row
            // would show another person's text, image or click target.
            val row = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_area_user, parent, false)
            val person = items[position]
            row.findViewById<TextView>(R.id.nameText).text = person.name
            val avatar = row.findViewById<ImageView>(R.id.avatarImage)
            if (person.avatar_url != null) {
                avatar.load(person.avatar_url)
            } else {
                // Cancels a load still running for this row and clears the image a recycled row
                // may still hold from another person.
                avatar.dispose()
                avatar.setImageDrawable(null)
            }
            // Tapping the row and tapping the message button run the same action, which opens
            // ChatActivity with this person's id.
            val openThread = { openChat(person.id) }
            row.setOnClickListener { openThread() }
            row.findViewById<Button>(R.id.messageButton).setOnClickListener { openThread() }
            return row
        }

        fun replace(newItems: List<NearbyPerson>) {
            // Copies into the adapter's own list, leaving allPeople unchanged, then asks the list
            // view to redraw.
            items.clear()
            items += newItems
            notifyDataSetChanged()
        }
    }
}
