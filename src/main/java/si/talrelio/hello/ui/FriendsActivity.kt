/*
 * Shows a screen listing friends fetched from the API, with each row giving a name, an avatar, a
 * visibility status and a button that opens directions to the friend's coordinates. onCreate binds
 * the layout, makes the back button close the screen, and starts load. load fetches the list in a
 * coroutine tied to the activity's lifecycle and hands it to FriendAdapter. The adapter reuses row
 * views, so getView sets every row field in both branches of each condition. Both a failed load
 * and an empty result show only the empty-state text.
 */
package si.talrelio.hello.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.dispose
import coil.request.ImageRequest
import kotlinx.coroutines.launch
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.FriendInfo
import si.talrelio.hello.databinding.ActivityFriendsBinding
import si.talrelio.hello.util.openDirections

class FriendsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFriendsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFriendsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }

        load()
    }

    private fun load() {
        // lifecycleScope cancels this coroutine when the activity is destroyed, so the binding is
        // not touched after that.
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@FriendsActivity)
                // A response without a body becomes an empty list, so it shows the empty text
                // instead of reaching the catch block.
                val friends = api.friends().body().orEmpty()
                if (friends.isEmpty()) {
                    binding.emptyText.visibility = View.VISIBLE
                } else {
                    binding.emptyText.visibility = View.GONE
                }
                // Each call installs a new adapter over the fetched list. On failure no adapter is
                // set.
                binding.friendsList.adapter = FriendAdapter(friends)
            } catch (e: Exception) {
                // Any failure while loading falls back to the empty state
                binding.emptyText.visibility = View.VISIBLE
            }
        }
    }

    private inner class FriendAdapter(
        private val items: List<FriendInfo>
    ) : BaseAdapter() {

        override fun getCount(): Int = items.size
        override fun getItem(position: Int): FriendInfo = items[position]
        /**
         * Row ids come from the friend id, not the position, so they stay the same for a given
         * friend.
         */
        override fun getItemId(position: Int): Long = items[position].id.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A reused convertView still shows the previous friend's data until each field below
            // is overwritten.
            val view = convertView
                ?: LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_friend, parent, false)

            val friend = items[position]

            view.findViewById<TextView>(R.id.nameText).text = friend.name

            val avatarView = view.findViewById<ImageView>(R.id.avatarImage)
            if (friend.avatar_url != null) {
                val imageLoader = Coil.imageLoader(avatarView.context)
                val request = ImageRequest.Builder(avatarView.context)
                    .data(friend.avatar_url)
                    .target(avatarView)
                    .build()
                imageLoader.enqueue(request)
            } else {
                // Cancels a load still running for this row and clears the image, so a recycled row
                // doesn't show another friend's avatar.
                avatarView.dispose()
                avatarView.setImageDrawable(null)
            }

            view.findViewById<TextView>(R.id.statusText).text =
                if (friend.is_invisible) {
                    getString(R.string.friend_status_invisible)
                } else {
                    getString(R.string.friend_status_visible)
                }

            val locateButton = view.findViewById<ImageButton>(R.id.locateButton)
            // Both coordinates are needed. For example, a friend with lat set but lng null gets a
            // hidden button.
            if (friend.lat != null && friend.lng != null) {
                locateButton.visibility = View.VISIBLE
                locateButton.setOnClickListener {
                    openDirections(this@FriendsActivity, friend.lat, friend.lng, friend.name)
                }
            } else {
                locateButton.visibility = View.GONE
                // Clears the listener a reused row may still hold, so a hidden button keeps no
                // earlier friend's target.
                locateButton.setOnClickListener(null)
            }

            return view
        }
    }
}
