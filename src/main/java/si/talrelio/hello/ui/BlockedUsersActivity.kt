/*
 * Shows two server-backed lists of people, those the user has blocked and those the user is hidden
 * from, where each row has a button that undoes that relation. The activity starts load on
 * creation, which fetches both lists in a lifecycle-bound coroutine and installs a new adapter for
 * each. An action callback calls the matching endpoint and, once that call returns without
 * throwing, runs load again so both lists are rebuilt from the server. Any failure shows a short
 * toast and leaves the current adapters in place.
 */
package si.talrelio.hello.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.SimplePerson
import si.talrelio.hello.databinding.ActivityBlockedUsersBinding

class BlockedUsersActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBlockedUsersBinding
    /**
     * Replaced whole on each successful fetch and empty until the first one.
     */
    private var blocked: List<SimplePerson> = emptyList()
    private var hiddenFrom: List<SimplePerson> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBlockedUsersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        load()
    }

    /**
     * The two requests run one after the other; if the second throws, blocked is already updated
     * but neither adapter is replaced, so the screen keeps showing the earlier lists.
     */
    fun load() {
        lifecycleScope.launch {
            try {
                // A null body, which Retrofit returns for a non-success response, fails the load
                // like a lost connection, rather than showing empty lists.
                blocked = checkNotNull(ApiClient.get(this@BlockedUsersActivity).blockedUsers().body())
                hiddenFrom = checkNotNull(ApiClient.get(this@BlockedUsersActivity).hiddenFromUsers().body())

                binding.blockedList.adapter = PersonActionAdapter(blocked, getString(R.string.unblock_person)) { person ->
                    lifecycleScope.launch {
                        try {
                            ApiClient.get(this@BlockedUsersActivity).unblockUser(person.id)
                            // Reloading both lists, rather than dropping one row, keeps the screen
                            // in step with the server after each change.
                            load()
                        } catch (e: Exception) {
                            Toast.makeText(this@BlockedUsersActivity, getString(R.string.error_with_message, e.message), Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                binding.hiddenFromList.adapter = PersonActionAdapter(hiddenFrom, getString(R.string.unhide_from_person)) { person ->
                    lifecycleScope.launch {
                        try {
                            ApiClient.get(this@BlockedUsersActivity).unhideFromUser(person.id)
                            load()
                        } catch (e: Exception) {
                            Toast.makeText(this@BlockedUsersActivity, getString(R.string.error_with_message, e.message), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (e: Exception) {
                Toast.makeText(this@BlockedUsersActivity, R.string.error_connection, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * One adapter class serves both lists; only the button label and the callback differ.
     */
    private inner class PersonActionAdapter(
        private val items: List<SimplePerson>,
        private val actionLabel: String,
        private val onAction: (SimplePerson) -> Unit,
    ) : BaseAdapter() {
        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]
        override fun getItemId(position: Int) = items[position].id.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row still holds the earlier person's name and listener, so the lines
            // below rebind every field for this position; otherwise a reused row's button could
            // act on the wrong person.
            val view = convertView ?: LayoutInflater.from(parent.context)
                .inflate(R.layout.item_person_action, parent, false)
            val item = items[position]
            view.findViewById<TextView>(R.id.nameText).text = item.name
            view.findViewById<Button>(R.id.actionButton).apply {
                text = actionLabel
                setOnClickListener { onAction(item) }
            }
            return view
        }
    }
}
