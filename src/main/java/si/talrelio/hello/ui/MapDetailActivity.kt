/*
 * Shows one map group, chosen by the id in the intent, as a map with member markers and a radius
 * circle, plus a searchable member list and a list of pending invites. All data goes through
 * load(), which fetches the detail, stores it in currentDetail and calls render(). render() fills
 * the header, reapplies the member filter, rebuilds the invite rows and redraws the overlays.
 * Removing a member, cancelling an invite, toggling visibility or editing the map calls the API
 * and then reloads. While the activity is resumed, a main-thread handler also reloads every 8
 * seconds, and onPause cancels it.
 */
package si.talrelio.hello.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import coil.Coil
import coil.dispose
import coil.request.ImageRequest

import kotlinx.coroutines.launch

import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polygon

import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.CreateMapRequest
import si.talrelio.hello.api.MapGroupDetail
import si.talrelio.hello.api.MapMember
import si.talrelio.hello.api.MapPendingInvite
import si.talrelio.hello.api.SetMapVisibilityRequest
import si.talrelio.hello.databinding.ActivityMapDetailBinding
import si.talrelio.hello.databinding.DialogCreateMapBinding
import si.talrelio.hello.util.MarkerIcons
import si.talrelio.hello.util.formatRadius
import si.talrelio.hello.util.openDirections

/**
 * Keeps the latest detail and member list between polls. The member list adapter is replaced,
 * never updated in place, whenever the detail or the search text changes.
 */
class MapDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMapDetailBinding
    /**
     * -1 means no id was passed, and onCreate then finishes the activity before any other setup.
     */
    private var mapId: Int = -1
    /**
     * Null until the first successful load. The edit, leave, visibility and filter handlers return
     * early while it is null, so taps before then do nothing.
     */
    private var currentDetail: MapGroupDetail? = null
    /**
     * render() reads this so that a poll during fullscreen doesn't bring the leave button back.
     */
    private var mapFullscreen = false
    /**
     * Set after the first marker render so later polls don't move the viewport.
     */
    private var mapCentered = false
    /**
     * Unfiltered members from the last detail. The search filter always starts from this list, so
     * clearing the query brings every member back.
     */
    private var allMembers: List<MapMember> = emptyList()

    /**
     * Bound to the main looper, so the polling runnable and the load() it calls start on the UI
     * thread. onPause clears every callback posted to it.
     */
    private val pollHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        // osmdroid's configuration is loaded before the layout holding the map view is inflated.
        // The package name is set as the user agent for tile requests.
        Configuration.getInstance().load(applicationContext, getSharedPreferences("osmdroid", MODE_PRIVATE))
        Configuration.getInstance().userAgentValue = packageName

        super.onCreate(savedInstanceState)
        binding = ActivityMapDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mapId = intent.getIntExtra("map_id", -1)
        if (mapId == -1) { finish(); return }

        // The first zoom is 14. centerOn later zooms in to 16 for a single member.
        binding.mapView.setTileSource(TileSourceFactory.MAPNIK)
        binding.mapView.setMultiTouchControls(true)
        binding.mapView.controller.setZoom(14.0)

        binding.backButton.setOnClickListener { finish() }
        binding.editMapButton.setOnClickListener { showEditMapDialog() }
        binding.addMemberButton.setOnClickListener {
            startActivity(Intent(this, AddMapMemberActivity::class.java).putExtra("map_id", mapId))
        }
        binding.toggleVisibilityButton.setOnClickListener { toggleVisibility() }
        binding.fullscreenToggleButton.setOnClickListener { toggleMapFullscreen() }
        binding.leaveMapButton.setOnClickListener { confirmLeaveMap() }
        binding.mapChatButton.setOnClickListener {
            // currentDetail may still be null here, and then the chat screen gets a null map name.
            startActivity(
                Intent(this, MapChatActivity::class.java)
                    .putExtra("map_id", mapId)
                    .putExtra("map_name", currentDetail?.name)
            )
        }
        // Refilters on every edit. Before the first load this does nothing, because
        // applyMemberFilter needs currentDetail.
        binding.memberSearchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                applyMemberFilter(s?.toString().orEmpty())
            }
        })

        // onResume also calls load() right after this, so a fresh start requests the detail twice.
        load()
    }

    /**
     * Matching is a case-insensitive substring test on the name: "an" matches any name containing
     * "An" or "an". A blank query, including spaces only, shows all members. The owner flags for
     * the new adapter come from currentDetail.
     */
    private fun applyMemberFilter(query: String) {
        val detail = currentDetail ?: return
        val filtered = if (query.isBlank()) allMembers
            else allMembers.filter { it.name.contains(query, ignoreCase = true) }
        binding.membersList.adapter = MemberAdapter(filtered, detail.is_owner, detail.owner_id)
    }

    /**
     * Asks for confirmation, with the map name as the title. Leaving happens only through the
     * positive button.
     */
    private fun confirmLeaveMap() {
        val detail = currentDetail ?: return
        AlertDialog.Builder(this)
            .setTitle(detail.name)
            .setMessage(getString(R.string.leave_map_confirm))
            .setPositiveButton(getString(R.string.leave_map_button)) { _, _ -> leaveMap() }
            .setNegativeButton(getString(R.string.cancel_action), null)
            .show()
    }

    private fun leaveMap() {
        // Disabled so that repeated taps can't send a second leave while the request runs. Both
        // failure paths turn it back on, and success closes the screen.
        binding.leaveMapButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val response = ApiClient.get(this@MapDetailActivity).leaveMap(mapId)
                if (response.isSuccessful) finish()
                else {
                    Toast.makeText(this@MapDetailActivity, getString(R.string.leave_map_failed), Toast.LENGTH_SHORT).show()
                    binding.leaveMapButton.isEnabled = true
                }
            } catch (e: Exception) {
                Toast.makeText(this@MapDetailActivity, getString(R.string.leave_map_failed), Toast.LENGTH_SHORT).show()
                binding.leaveMapButton.isEnabled = true
            }
        }
    }

    /**
     * The member's name is formatted into the message. Removal happens only through the positive
     * button.
     */
    private fun confirmRemoveMember(member: MapMember) {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.remove_member_confirm_format, member.name))
            .setPositiveButton(getString(R.string.delete_action)) { _, _ -> removeMember(member) }
            .setNegativeButton(getString(R.string.cancel_action), null)
            .show()
    }

    /**
     * On success, reloads so the list and the markers drop the member. A failure only shows a
     * toast and leaves the list as it is.
     */
    private fun removeMember(member: MapMember) {
        lifecycleScope.launch {
            try {
                val response = ApiClient.get(this@MapDetailActivity).removeMapMember(mapId, member.id)
                if (response.isSuccessful) load()
                else Toast.makeText(this@MapDetailActivity, getString(R.string.remove_member_failed), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@MapDetailActivity, getString(R.string.remove_member_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * With height 0 and weight 1, the map container takes all the space left in its LinearLayout
     * parent. Leaving fullscreen restores a fixed height of 220 dp, for example 660 px at density
     * 3.0. The params are assigned back at the end so the layout applies the change.
     */
    private fun toggleMapFullscreen() {
        mapFullscreen = !mapFullscreen
        val params = binding.mapContainer.layoutParams as LinearLayout.LayoutParams
        if (mapFullscreen) {
            params.height = 0
            params.weight = 1f
            binding.radiusText.visibility = View.GONE
            binding.addMemberButton.visibility = View.GONE
            binding.mapChatButton.visibility = View.GONE
            binding.toggleVisibilityButton.visibility = View.GONE
            binding.leaveMapButton.visibility = View.GONE
            binding.memberSearchInput.visibility = View.GONE
            binding.membersList.visibility = View.GONE
            binding.fullscreenToggleButton.text = "✕"
        } else {
            val detail = currentDetail
            params.height = (220 * resources.displayMetrics.density).toInt()
            params.weight = 0f
            binding.radiusText.visibility = View.VISIBLE
            binding.addMemberButton.visibility = View.VISIBLE
            binding.mapChatButton.visibility = View.VISIBLE
            binding.toggleVisibilityButton.visibility = View.VISIBLE
            // Kept hidden for the owner and while no detail has loaded, the same rule render()
            // uses.
            binding.leaveMapButton.visibility = if (detail == null || detail.is_owner) View.GONE else View.VISIBLE
            binding.memberSearchInput.visibility = View.VISIBLE
            binding.membersList.visibility = View.VISIBLE
            binding.fullscreenToggleButton.text = "⛶"
        }
        binding.mapContainer.layoutParams = params
    }

    /**
     * Each resume reloads at once and starts a new 8-second chain. onPause removes it, so at most
     * one polling chain is scheduled.
     */
    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
        load()
        startPolling()
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
        pollHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The runnable posts itself again after each call to load(), which gives a reload about every
     * 8 s. It doesn't wait for the fetch it started to finish.
     */
    private fun startPolling() {
        pollHandler.postDelayed(object : Runnable {
            override fun run() {
                load()
                pollHandler.postDelayed(this, 8000L)
            }
        }, 8000L)
    }

    /**
     * A response without a body is dropped without any message. Only thrown exceptions, such as
     * network errors, show a toast, and because polling calls this too, a lasting network error
     * shows a toast every 8 seconds.
     */
    private fun load() {
        lifecycleScope.launch {
            try {
                val detail = ApiClient.get(this@MapDetailActivity).mapDetail(mapId).body() ?: return@launch
                currentDetail = detail
                render(detail)
            } catch (e: Exception) {
                Toast.makeText(this@MapDetailActivity, getString(R.string.map_load_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Called only from load(), with a freshly fetched detail. The leave button is re-enabled here
     * too, which resets it after a failed leave.
     */
    private fun render(detail: MapGroupDetail) {
        binding.screenTitle.text = detail.name
        binding.radiusText.text = getString(R.string.map_radius_format, formatRadius(detail.radius_meters))
        binding.editMapButton.visibility = if (detail.is_owner) View.VISIBLE else View.GONE
        binding.leaveMapButton.visibility = if (detail.is_owner || mapFullscreen) View.GONE else View.VISIBLE
        binding.leaveMapButton.isEnabled = true
        binding.toggleVisibilityButton.text = getString(
            if (detail.my_visible_in_map) R.string.map_make_hidden_here
            else R.string.map_make_visible_here,
        )

        allMembers = detail.members
        // Reapplies the current search text so that a poll doesn't throw away the user's filter.
        applyMemberFilter(binding.memberSearchInput.text?.toString().orEmpty())
        renderPendingInvites(detail.pending_invites)
        renderMapMarkers(detail)
    }

    /**
     * Rebuilds every invite row on each render, so a poll replaces them all. An empty list hides
     * the container, title included.
     */
    private fun renderPendingInvites(invites: List<MapPendingInvite>) {
        binding.pendingInvitesContainer.removeAllViews()
        if (invites.isEmpty()) {
            binding.pendingInvitesContainer.visibility = View.GONE
            return
        }
        binding.pendingInvitesContainer.visibility = View.VISIBLE
        val titleView = TextView(this).apply {
            text = getString(R.string.pending_invites_title)
            setTextColor(getColor(R.color.accent))
            textSize = 13f
            // The dp values are turned into pixels with the screen density: 14 dp is 42 px at
            // density 3.0.
            setPadding((14 * resources.displayMetrics.density).toInt(),
                (14 * resources.displayMetrics.density).toInt(),
                (14 * resources.displayMetrics.density).toInt(),
                (7 * resources.displayMetrics.density).toInt())
        }
        binding.pendingInvitesContainer.addView(titleView)
        for (invite in invites) {
            val row = LayoutInflater.from(this).inflate(
                R.layout.item_pending_invite,
                binding.pendingInvitesContainer,
                false,
            )
            row.findViewById<TextView>(R.id.nameText).text = invite.name
            val avatarView = row.findViewById<ImageView>(R.id.avatarImage)
            // Rows are inflated fresh on every call, so no earlier image request is attached to
            // this view. A missing URL just leaves the avatar empty.
            if (invite.avatar_url != null) {
                val loader = Coil.imageLoader(avatarView.context)
                val request = ImageRequest.Builder(avatarView.context)
                    .data(invite.avatar_url)
                    .target(avatarView)
                    .build()
                loader.enqueue(request)
            } else {
                avatarView.setImageDrawable(null)
            }
            row.findViewById<ImageButton>(R.id.cancelInviteButton).setOnClickListener {
                confirmCancelInvite(invite)
            }
            binding.pendingInvitesContainer.addView(row)
        }
    }

    /**
     * The invitee's name is formatted into the message. Cancelling happens only through the
     * positive button.
     */
    private fun confirmCancelInvite(invite: MapPendingInvite) {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.cancel_invite_confirm_format, invite.name))
            .setPositiveButton(getString(R.string.delete_action)) { _, _ -> cancelInvite(invite) }
            .setNegativeButton(getString(R.string.cancel_action), null)
            .show()
    }

    /**
     * On success, reloads so the row disappears. A failure only shows a toast.
     */
    private fun cancelInvite(invite: MapPendingInvite) {
        lifecycleScope.launch {
            try {
                val response = ApiClient.get(this@MapDetailActivity).cancelMapInvite(mapId, invite.id)
                if (response.isSuccessful) load()
                else Toast.makeText(this@MapDetailActivity, getString(R.string.cancel_invite_failed), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@MapDetailActivity, getString(R.string.cancel_invite_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Clears every overlay, then adds the radius circle if a centre exists and one marker per
     * located member. Members missing either coordinate get no marker and don't count toward the
     * centre.
     */
    private fun renderMapMarkers(detail: MapGroupDetail) {
        binding.mapView.overlays.clear()

        val located = detail.members.filter { it.lat != null && it.lng != null }

        // Center the radius circle on the owner if located, otherwise on the average of located members.
        val owner = located.firstOrNull { it.id == detail.owner_id }
        val center = when {
            owner != null -> GeoPoint(owner.lat!!, owner.lng!!)
            // For example, two members at (46.0, 14.0) and (46.2, 14.4) give a centre of (46.1,
            // 14.2).
            located.isNotEmpty() -> GeoPoint(
                located.map { it.lat!! }.average(),
                located.map { it.lng!! }.average(),
            )
            else -> null
        }

        if (center != null) {
            val circle = Polygon(binding.mapView).apply {
                // A polygon approximating a circle of radius_meters around the centre.
                points = Polygon.pointsAsCircle(center, detail.radius_meters.toDouble())
                fillColor = 0x2600FF41
                strokeColor = 0xFF00FF41.toInt()
                strokeWidth = 3f * resources.displayMetrics.density
                // With no info window, tapping the circle opens no popup.
                infoWindow = null
            }
            binding.mapView.overlays.add(circle)
        }

        for (member in located) {
            val marker = Marker(binding.mapView).apply {
                position = GeoPoint(member.lat!!, member.lng!!)
                // Each marker starts with a labelled dot. Its vertical anchor comes from the icon
                // so that the dot sits on the position.
                val placeholder = MarkerIcons.dot(this@MapDetailActivity, "#00FF41", label = member.name)
                icon = placeholder.drawable
                setAnchor(0.5f, placeholder.anchorV)
                title = member.name
            }
            binding.mapView.overlays.add(marker)

            // Only members with an avatar get the second icon. The coroutine keeps a reference to
            // this marker object, swaps in the person icon and its anchor once it returns, and
            // then redraws.
            member.avatar_url?.let { avatar ->
                lifecycleScope.launch {
                    val personIcon = MarkerIcons.personIcon(
                        this@MapDetailActivity, avatar, "#00FF41", label = member.name,
                    )
                    marker.icon = personIcon.drawable
                    marker.setAnchor(0.5f, personIcon.anchorV)
                    binding.mapView.invalidate()
                }
            }
        }

        // The map is centred on the first render only, so a poll keeps where the user panned or
        // centred it. This fixed point is used only when no member has a location.
        if (!mapCentered) binding.mapView.controller.setCenter(center ?: GeoPoint(46.0569, 14.5058))
        // Set even when the fallback point was used, so the viewport is set only once per activity
        // instance.
        mapCentered = true
        binding.mapView.invalidate()
    }

    /**
     * Runs when a list row is tapped. Members without both coordinates are ignored.
     */
    private fun centerOn(member: MapMember) {
        if (member.lat != null && member.lng != null) {
            binding.mapView.controller.animateTo(GeoPoint(member.lat, member.lng))
            binding.mapView.controller.setZoom(16.0)
        }
    }

    /**
     * Sends the opposite of the value from the last loaded detail, and reloads even when the
     * server refuses, so the button label follows the server's state. The finally block runs once
     * the request returns, not after the reload, because load() only starts a new coroutine.
     */
    private fun toggleVisibility() {
        val detail = currentDetail ?: return
        val newValue = !detail.my_visible_in_map
        binding.toggleVisibilityButton.isEnabled = false
        lifecycleScope.launch {
            try {
                val response = ApiClient.get(this@MapDetailActivity).setMapVisibility(
                    mapId, SetMapVisibilityRequest(is_visible = newValue),
                )
                if (!response.isSuccessful) {
                    Toast.makeText(this@MapDetailActivity, getString(R.string.map_update_failed), Toast.LENGTH_SHORT).show()
                }
                load()
            } catch (e: Exception) {
                Toast.makeText(this@MapDetailActivity, getString(R.string.map_load_failed), Toast.LENGTH_SHORT).show()
            } finally {
                binding.toggleVisibilityButton.isEnabled = true
            }
        }
    }

    /**
     * Reuses the create-map dialog layout, filled in from currentDetail. The seek bar's progress
     * is the radius in metres sent to updateMap, and the label follows it as it moves. The
     * dialog's own buttons are views in that layout, so a click doesn't close it unless dismiss()
     * is called.
     */
    private fun showEditMapDialog() {
        val detail = currentDetail ?: return
        val dialogBinding = DialogCreateMapBinding.inflate(layoutInflater)
        dialogBinding.mapNameInput.setText(detail.name)
        // SeekBar clamps progress to its range, so a stored radius outside that range is shown,
        // and saved, as the clamped value.
        dialogBinding.radiusSeekBar.progress = detail.radius_meters
        dialogBinding.radiusValueText.text =
            getString(R.string.map_radius_label_format, formatRadius(detail.radius_meters))
        dialogBinding.confirmCreateMapButton.text = getString(R.string.create_action)

        dialogBinding.radiusSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                dialogBinding.radiusValueText.text =
                    getString(R.string.map_radius_label_format, formatRadius(progress))
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()
        dialogBinding.cancelCreateMapButton.setOnClickListener { dialog.dismiss() }
        dialogBinding.confirmCreateMapButton.setOnClickListener {
            // The name is trimmed, so a name made only of spaces counts as empty and keeps the
            // dialog open.
            val name = dialogBinding.mapNameInput.text?.toString()?.trim().orEmpty()
            if (name.isEmpty()) {
                Toast.makeText(this, getString(R.string.map_name_required), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val radius = dialogBinding.radiusSeekBar.progress
            // Disabled so that the update isn't sent twice. It is turned back on after a failure,
            // and success dismisses the dialog and reloads.
            dialogBinding.confirmCreateMapButton.isEnabled = false
            lifecycleScope.launch {
                try {
                    val response = ApiClient.get(this@MapDetailActivity)
                        .updateMap(mapId, CreateMapRequest(name = name, radius_meters = radius))
                    if (response.isSuccessful) {
                        dialog.dismiss()
                        load()
                    } else {
                        Toast.makeText(this@MapDetailActivity, getString(R.string.map_update_failed), Toast.LENGTH_SHORT).show()
                        dialogBinding.confirmCreateMapButton.isEnabled = true
                    }
                } catch (e: Exception) {
                    Toast.makeText(this@MapDetailActivity, getString(R.string.map_update_failed), Toast.LENGTH_SHORT).show()
                    dialogBinding.confirmCreateMapButton.isEnabled = true
                }
            }
        }
        dialog.show()
    }

    /**
     * A new adapter is made for each filter pass. Rows are recycled through convertView, so every
     * branch below sets both the visibility and the click listener to clear state left from a
     * previous member.
     */
    private inner class MemberAdapter(
        private val items: List<MapMember>,
        private val viewerIsOwner: Boolean,
        private val ownerId: Int,
    ) : BaseAdapter() {
        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]
        override fun getItemId(position: Int) = items[position].id.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView
                ?: LayoutInflater.from(parent.context).inflate(R.layout.item_map_member, parent, false)
            val member = items[position]
            row.findViewById<TextView>(R.id.nameText).text = member.name

            val avatarView = row.findViewById<ImageView>(R.id.avatarImage)
            // In the null branch, dispose() cancels any load still running for the recycled view,
            // so an old avatar can't arrive after the image has been cleared.
            if (member.avatar_url != null) {
                val loader = Coil.imageLoader(avatarView.context)
                val request = ImageRequest.Builder(avatarView.context)
                    .data(member.avatar_url)
                    .target(avatarView)
                    .build()
                loader.enqueue(request)
            } else {
                avatarView.dispose()
                avatarView.setImageDrawable(null)
            }

            // A member counts as visible only with both coordinates. That choice drives the status
            // text and the directions button.
            val visible = member.lat != null && member.lng != null
            row.findViewById<TextView>(R.id.statusText).text = getString(
                if (visible) R.string.friend_status_visible else R.string.friend_status_invisible,
            )

            val locateButton = row.findViewById<ImageButton>(R.id.locateButton)
            if (visible) {
                locateButton.visibility = View.VISIBLE
                locateButton.setOnClickListener { openDirections(this@MapDetailActivity, member.lat!!, member.lng!!, member.name) }
            } else {
                locateButton.visibility = View.GONE
                locateButton.setOnClickListener(null)
            }

            val removeButton = row.findViewById<ImageButton>(R.id.removeMemberButton)
            // Only an owner viewer sees the remove button, and never on the owner's own row.
            if (viewerIsOwner && member.id != ownerId) {
                removeButton.visibility = View.VISIBLE
                removeButton.setOnClickListener { confirmRemoveMember(member) }
            } else {
                removeButton.visibility = View.GONE
                removeButton.setOnClickListener(null)
            }

            // Tapping a row moves the map to that member.
            row.setOnClickListener { centerOn(member) }
            return row
        }
    }
}
