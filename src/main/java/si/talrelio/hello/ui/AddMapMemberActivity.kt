package si.talrelio.hello.ui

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
import coil.Coil
import coil.dispose
import coil.request.ImageRequest
import kotlinx.coroutines.launch
import si.talrelio.hello.R
import si.talrelio.hello.api.AddMapMemberRequest
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.FriendInfo
import si.talrelio.hello.databinding.ActivityAddMapMemberBinding

/**
 * "Add person to map" — lists the friends list with a search filter.
 * Each row has its own "Add" button, and the screen stays open after a
 * successful add, so several people can be added in a row.
 */
class AddMapMemberActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAddMapMemberBinding
    private lateinit var adapter: PersonAdapter

    private var mapId: Int = -1
    private var allPeople: List<FriendInfo> = emptyList()
    /** People added while the screen is open; their rows keep the Add button off. */
    private val addedIds = mutableSetOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddMapMemberBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mapId = intent.getIntExtra("map_id", -1)
        // Without a map id there is nothing to add people to, so the screen closes before any
        // listener or request is set up.
        if (mapId == -1) { finish(); return }

        binding.backButton.setOnClickListener { finish() }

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
                val response = ApiClient.get(this@AddMapMemberActivity).friends()
                // A response with no body fails the load like a lost connection. The empty text
                // reflects the whole list, not the filtered one.
                allPeople = checkNotNull(response.body())
                binding.emptyText.visibility =
                    if (allPeople.isEmpty()) View.VISIBLE else View.GONE
                // Reapplies whatever was typed while the request was running, so the first list
                // shown already matches the query.
                applyFilter(binding.searchInput.text?.toString().orEmpty())
            } catch (e: Exception) {
                // The list stays as is, and the failure is shown.
                Toast.makeText(this@AddMapMemberActivity, R.string.error_connection, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun applyFilter(query: String) {
        // A blank or whitespace-only query shows everyone. Otherwise this is a case-insensitive
        // substring match on the name, so "an" matches both "Ana" and "Jan".
        val filtered = if (query.isBlank()) allPeople
            else allPeople.filter { it.name.contains(query, ignoreCase = true) }
        adapter.replace(filtered)
    }

    private fun addMember(person: FriendInfo, button: Button) {
        // Disabled before the request so repeated taps cannot send the same add twice. It is
        // re-enabled only on failure.
        button.isEnabled = false
        lifecycleScope.launch {
            try {
                val r = ApiClient.get(this@AddMapMemberActivity).addMapMember(
                    mapId,
                    AddMapMemberRequest(person.id),
                )
                if (r.isSuccessful) {
                    addedIds += person.id
                    // Stay open: several people can be added in a row.
                    Toast.makeText(
                        this@AddMapMemberActivity,
                        getString(R.string.add_member_added),
                        Toast.LENGTH_SHORT,
                    ).show()
                } else {
                    Toast.makeText(
                        this@AddMapMemberActivity,
                        getString(R.string.add_member_failed),
                        Toast.LENGTH_SHORT,
                    ).show()
                    button.isEnabled = true
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@AddMapMemberActivity,
                    getString(R.string.add_member_failed),
                    Toast.LENGTH_SHORT,
                ).show()
                button.isEnabled = true
            }
        }
    }

    /**
     * Simple flat adapter over item_area_user rows.
     */
    private inner class PersonAdapter(private val items: MutableList<FriendInfo>)
        : BaseAdapter() {

        /**
         * Copies into the adapter's own list, so clearing it never touches allPeople.
         */
        fun replace(newItems: List<FriendInfo>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }

        override fun getCount(): Int = items.size
        override fun getItem(position: Int): FriendInfo = items[position]
        override fun getItemId(position: Int): Long = items[position].id.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Rows are recycled, so every view below is set on each bind. Otherwise a reused row
            // would keep the previous person's avatar or button state.
            val v = convertView ?: LayoutInflater.from(parent.context)
                .inflate(R.layout.item_area_user, parent, false)
            val person = items[position]

            v.findViewById<TextView>(R.id.nameText).text = person.name

            // Avatar via Coil.
            val avatar = v.findViewById<ImageView>(R.id.avatarImage)
            if (person.avatar_url != null) {
                val loader = Coil.imageLoader(avatar.context)
                val request = ImageRequest.Builder(avatar.context)
                    .data(person.avatar_url)
                    .target(avatar)
                    .build()
                loader.enqueue(request)
            } else {
                // Cancels a load still running for this row and clears the image, so a recycled row
                // without an avatar URL does not show someone else's picture.
                avatar.dispose()
                avatar.setImageDrawable(null)
            }

            // The row's message button is reused: here it is "add", not "message".
            val addButton = v.findViewById<Button>(R.id.messageButton)
            addButton.text = getString(R.string.add_member_action)
            addButton.isEnabled = person.id !in addedIds
            // Rebound each time so the click captures the person now in this row.
            addButton.setOnClickListener { addMember(person, addButton) }

            // Whole-row tap does nothing here — adding is an explicit button action.
            v.setOnClickListener(null)
            return v
        }
    }
}
