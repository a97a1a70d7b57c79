/*
 * Draws the user's map screen and keeps it current from three sources: location fixes, a refresh
 * of nearby people, zones and points of interest, and a 5-second poll for the notification bell
 * and chat overlay that runs only between onResume and onPause. Each fix moves the user's own
 * marker, sends the location and then refreshes. A refresh replaces the previous marker set and
 * records the radius code that the chat overlay and the public chat depend on. Server calls run in
 * lifecycleScope and mostly swallow failures, leaving the screen as it was, while zone choice and
 * app updates are offered through dialogs.
 */
package si.talrelio.hello.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import coil.load
import com.google.gson.Gson
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
import si.talrelio.hello.BuildConfig
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.NearbyResponse
import si.talrelio.hello.api.OtherZone
import si.talrelio.hello.api.PointOfInterest
import si.talrelio.hello.api.VersionCheckResponse
import si.talrelio.hello.api.ZoneChoice
import si.talrelio.hello.databinding.ActivityMainBinding
import si.talrelio.hello.databinding.DialogUpdateBinding
import si.talrelio.hello.databinding.ItemOverlayMessageBinding
import si.talrelio.hello.util.HelloForegroundService
import si.talrelio.hello.util.MarkerIcons
import si.talrelio.hello.util.UpdateInstaller

/**
 * The main screen: the map with me and the people nearby, the area's code and size, other zones,
 * points of interest, the public chat overlay and the buttons to every other screen.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * The marker is created on the first fix and reused afterwards.
     */
    private var myMarker: Marker? = null
    /**
     * These are the markers from the last refresh, kept so the next refresh removes exactly these
     * from the overlays and leaves myMarker in place.
     */
    private val nearbyMarkers = mutableListOf<Marker>()
    /**
     * This is set once the first fix has centered the map, so later fixes move the marker without
     * pulling the view away from where the user panned.
     */
    private var centered = false
    /**
     * The radius code from the last nearby reply; while it is null, the chat overlay and the
     * public chat do nothing.
     */
    private var radiusCode: String? = null
    private var nearbyJob: Job? = null
    /**
     * The flag keeps repeated refreshes from stacking zone choice dialogs; this class only sets
     * it, and being internal, it is reachable from the rest of the module.
     */
    internal var zoneChoiceDialogShowing = false
    private var locationManager: LocationManager? = null
    /**
     * One listener instance is registered for both providers, so onDestroy removes it with a
     * single call.
     */
    private val locationListener = LocationListener { onLocation(it) }

    /**
     * The launcher is registered as a field initializer because activity result launchers must be
     * registered before the activity starts; a grant of either fine or coarse location is enough.
     */
    private val requestLocation = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
        if (grants.values.any { it }) startLocationUpdates()
        else Toast.makeText(this, R.string.location_permission_denied, Toast.LENGTH_LONG).show()
    }

    private val pollHandler = Handler(Looper.getMainLooper())
    private val pollRunnable = object : Runnable {
        override fun run() {
            loadBell()
            loadChatOverlay()
            // The runnable reposts itself every 5000 ms, and onPause removes it, so polling stops
            // while the screen is hidden.
            pollHandler.postDelayed(this, 5000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // osmdroid's configuration is loaded before the layout is inflated, since inflation
        // creates the map view; the user agent for tile requests is set to the package name.
        Configuration.getInstance().load(applicationContext, getSharedPreferences("osmdroid", MODE_PRIVATE))
        Configuration.getInstance().userAgentValue = packageName
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.mapView.apply {
            setTileSource(TileSourceFactory.MAPNIK)
            setMultiTouchControls(true)
            controller.setZoom(15.0)
        }
        binding.profileButton.setOnClickListener { startActivity(Intent(this, ProfileActivity::class.java)) }
        binding.conversationsButton.setOnClickListener { startActivity(Intent(this, ConversationsActivity::class.java)) }
        binding.mapsFab.setOnClickListener { startActivity(Intent(this, MapsListActivity::class.java)) }
        binding.servicesFab.setOnClickListener { startActivity(Intent(this, ServiceCategoriesActivity::class.java)) }
        binding.notificationBell.setOnClickListener { startActivity(Intent(this, NotificationsActivity::class.java)) }
        binding.publicChatFab.setOnClickListener { OpenPublicChatAction(this)() }
        binding.chatOverlay.setOnClickListener { openPublicChat() }
        binding.radiusCodeText.setOnClickListener { startActivity(Intent(this, AreaUsersActivity::class.java)) }
        binding.refreshNearbyButton.setOnClickListener { refreshNearby() }
        binding.switchZoneButton.setOnClickListener { showSwitchZoneDialog() }
        binding.invisibleToggle.setOnClickListener {
            // isChecked is read after the click has toggled it, so it holds the new state.
            lifecycleScope.launch { updateProfile(binding.invisibleToggle.isChecked) }
        }

        askLocation()
        checkForUpdate()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
        loadProfileState()
        refreshNearby()
        pollHandler.post(pollRunnable)
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
        pollHandler.removeCallbacks(pollRunnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        locationManager?.removeUpdates(locationListener)
    }

    private fun askLocation() {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Either permission suffices, and the permission request is made only when neither is
        // granted.
        if (permissions.any { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            startLocationUpdates()
        } else {
            requestLocation.launch(permissions)
        }
    }

    private fun startLocationUpdates() {
        // The foreground service is started before any updates are requested.
        HelloForegroundService.start(this)
        val manager = getSystemService(LOCATION_SERVICE) as LocationManager
        locationManager = manager
        try {
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                if (!manager.isProviderEnabled(provider)) continue
                // Each enabled provider is asked for updates with a 10 s and 10 m minimum, and its
                // last known fix is shown at once. If both providers are disabled, no fix arrives
                // and no own marker is drawn.
                manager.requestLocationUpdates(provider, 10_000L, 10f, locationListener)
                manager.getLastKnownLocation(provider)?.let { onLocation(it) }
            }
        } catch (e: SecurityException) {
            Toast.makeText(this, R.string.location_permission_denied, Toast.LENGTH_LONG).show()
        }
    }

    private fun onLocation(location: Location) {
        val point = GeoPoint(location.latitude, location.longitude)
        val marker = myMarker ?: Marker(binding.mapView).also {
            it.icon = MarkerIcons.self(this)
            it.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
            binding.mapView.overlays.add(it)
            myMarker = it
        }
        marker.position = point
        if (!centered) {
            binding.mapView.controller.setCenter(point)
            centered = true
        }
        binding.mapView.invalidate()
        lifecycleScope.launch {
            // The location is sent before the refresh in the same coroutine, so the nearby query
            // follows the new position.
            updateLocation(location)
            refreshNearby()
        }
    }

    private fun loadProfileState() {
        lifecycleScope.launch {
            try {
                // A null body or a failure leaves the toggle as it was.
                ApiClient.get(this@MainActivity).me().body()?.let { binding.invisibleToggle.isChecked = it.is_invisible }
            } catch (_: Exception) {
            }
        }
    }

    /** Loads nearby, zones and points of interest again and redraws their markers; a new refresh cancels the running one. */
    fun refreshNearby() {
        // Cancelling the running job keeps a slower earlier reply from redrawing over a newer one.
        nearbyJob?.cancel()
        nearbyJob = lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@MainActivity)
                // Without a nearby body nothing is redrawn, while missing zones or places count as
                // empty lists.
                val nearby = api.nearby().body() ?: return@launch
                val zones = api.otherZones().body().orEmpty()
                val places = api.pointsOfInterest().body().orEmpty()
                showNearby(nearby, zones, places)
                // The overlay loads after showNearby because it needs the radiusCode set there.
                loadChatOverlay()
            } catch (_: Exception) {
            }
        }
    }

    private suspend fun showNearby(nearby: NearbyResponse, zones: List<OtherZone>, places: List<PointOfInterest>) {
        radiusCode = nearby.radius_code
        val count = nearby.member_count
        // A null code shows no_area_connected whatever the count. Otherwise a member_count of 0 or
        // 1 reads as alone, and a count of 3 fills area_status_format with the code and 3.
        binding.radiusCodeText.text = when {
            nearby.radius_code == null -> getString(R.string.no_area_connected)
            count <= 1 -> getString(R.string.area_alone, nearby.radius_code)
            else -> getString(R.string.area_status_format, nearby.radius_code, count, getString(R.string.person_plural))
        }
        binding.switchZoneButton.visibility = if (zones.isNotEmpty()) View.VISIBLE else View.GONE
        // The dialog is shown only when a choice is needed and choices exist, and the flag in
        // showZoneChoiceDialog prevents a second copy.
        if (nearby.zone_choice_needed && nearby.zone_choices.isNotEmpty()) showZoneChoiceDialog(nearby.zone_choices)

        val markers = mutableListOf<Marker>()
        for (person in nearby.people) {
            val icon = MarkerIcons.personIcon(this, person.avatar_url, person.color, label = person.name)
            markers += Marker(binding.mapView).apply {
                position = GeoPoint(person.lat, person.lng)
                this.icon = icon.drawable
                setAnchor(Marker.ANCHOR_CENTER, icon.anchorV)
                title = person.name
                setOnMarkerClickListener { _, _ ->
                    startActivity(Intent(this@MainActivity, PersonDetailActivity::class.java).putExtra("user_id", person.id))
                    true
                }
            }
        }
        for (zone in zones) {
            markers += Marker(binding.mapView).apply {
                position = GeoPoint(zone.lat, zone.lng)
                icon = MarkerIcons.otherZone(this@MainActivity, zone.members.size)
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                setOnMarkerClickListener { _, _ -> showOtherZone(zone); true }
            }
        }
        for (place in places) {
            val icon = MarkerIcons.pointOfInterest(this, colorHex = MarkerIcons.colorForPoi(place.id), label = place.title)
            markers += Marker(binding.mapView).apply {
                position = GeoPoint(place.lat, place.lng)
                this.icon = icon.drawable
                setAnchor(Marker.ANCHOR_CENTER, icon.anchorV)
                // The place is handed to the detail screen as a JSON string.
                setOnMarkerClickListener { _, _ ->
                    startActivity(Intent(this@MainActivity, PointOfInterestDetailActivity::class.java).putExtra("poi", Gson().toJson(place)))
                    true
                }
            }
        }
        // The new markers are all built before the old ones are removed, so the map swaps the
        // whole set in one step.
        binding.mapView.overlays.removeAll(nearbyMarkers)
        nearbyMarkers.clear()
        nearbyMarkers += markers
        binding.mapView.overlays.addAll(markers)
        binding.mapView.invalidate()
    }

    /** Asks which of the zones that meet here to join; applyZoneChoice sends the pick. */
    fun showZoneChoiceDialog(choices: List<ZoneChoice>) {
        // The dialog cannot be cancelled, so it closes only when an item is picked, and the flag
        // is not cleared in this class.
        if (zoneChoiceDialogShowing) return
        zoneChoiceDialogShowing = true
        AlertDialog.Builder(this)
            .setTitle(R.string.zone_choice_dialog_title)
            .setCancelable(false)
            .setItems(zoneLabels(choices)) { _, which -> lifecycleScope.launch { applyZoneChoice(choices[which], choices) } }
            .show()
    }

    private fun zoneLabels(choices: List<ZoneChoice>) =
        choices.map { getString(R.string.zone_choice_item_format, it.code, it.member_count) }.toTypedArray()

    private fun showSwitchZoneDialog() {
        lifecycleScope.launch {
            // A failed request is treated like having no zones, and then no dialog appears.
            val zones = try {
                ApiClient.get(this@MainActivity).otherZones().body().orEmpty()
            } catch (_: Exception) {
                emptyList()
            }
            if (zones.isEmpty()) return@launch
            // Member counts come from the size of each zone's member list.
            val choices = zones.map { ZoneChoice(it.code, it.members.size) }
            AlertDialog.Builder(this@MainActivity)
                .setTitle(R.string.switch_zone_dialog_title)
                .setItems(zoneLabels(choices)) { _, which -> lifecycleScope.launch { switchZone(choices[which]) } }
                .show()
        }
    }

    private fun showOtherZone(zone: OtherZone) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.other_zone_title_format, zone.code))
            .setMessage(getString(R.string.other_zone_members_format, zone.members.size) + "\n\n" +
                zone.members.joinToString("\n", transform = MemberNameFormatter))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Opens the public chat of the current radius code. */
    fun openPublicChat() {
        // Nothing opens until a nearby reply has set a radius code.
        val code = radiusCode ?: return
        startActivity(Intent(this, PublicChatActivity::class.java).putExtra("radius_code", code))
    }

    private fun loadChatOverlay() {
        val code = radiusCode ?: return
        lifecycleScope.launch {
            val lines = try {
                // Only the last three messages are shown; a missing sender shows as ? and a
                // missing body as empty text.
                ApiClient.get(this@MainActivity).radiusThread(code).body().orEmpty().takeLast(3)
                    .map { OverlayLine(it.sender?.avatar_url, "${it.sender?.name ?: "?"}: ${it.body.orEmpty()}") }
            } catch (_: Exception) {
                // On failure the overlay keeps its previous rows.
                return@launch
            }
            // Rows are rebuilt from scratch on every poll, and with no messages the overlay is
            // hidden.
            binding.chatOverlay.removeAllViews()
            for (line in lines) {
                val row = ItemOverlayMessageBinding.inflate(layoutInflater, binding.chatOverlay, true)
                row.overlayText.text = line.text
                if (line.avatarUrl != null) row.overlayAvatar.load(line.avatarUrl)
            }
            binding.chatOverlay.visibility = if (lines.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun loadBell() {
        lifecycleScope.launch {
            try {
                // A missing body leaves the bell unchanged; unseen notifications tint it with the
                // danger color.
                val unseen = ApiClient.get(this@MainActivity).notifications().body()?.has_unseen ?: return@launch
                binding.notificationBell.isSelected = unseen
                binding.notificationBell.setColorFilter(ContextCompat.getColor(this@MainActivity, if (unseen) R.color.danger else R.color.text))
            } catch (_: Exception) {
            }
        }
    }

    private fun checkForUpdate() {
        lifecycleScope.launch {
            try {
                val update = ApiClient.get(this@MainActivity).checkVersion(BuildConfig.VERSION_CODE).body() ?: return@launch
                // The dialog is shown only when a download URL exists, which is what the !! in
                // showUpdateDialog relies on.
                if (update.update_available && update.download_url != null) showUpdateDialog(update)
            } catch (_: Exception) {
            }
        }
    }

    private fun showUpdateDialog(update: VersionCheckResponse) {
        // A null mandatory flag counts as optional.
        val mandatory = update.mandatory == true
        val dialogBinding = DialogUpdateBinding.inflate(layoutInflater)
        dialogBinding.updateTitle.text = if (mandatory) getString(R.string.update_mandatory_title)
            else getString(R.string.update_title_format, update.latest_version.orEmpty())
        dialogBinding.updateChangelog.text = update.changelog?.takeIf { it.isNotBlank() } ?: getString(R.string.no_changelog)
        dialogBinding.updateLaterButton.visibility = if (mandatory) View.GONE else View.VISIBLE
        // A mandatory update hides the later button and cannot be dismissed with Back or a touch
        // outside.
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).setCancelable(!mandatory).create()
        dialogBinding.updateLaterButton.setOnClickListener { dialog.dismiss() }
        dialogBinding.updateNowButton.setOnClickListener {
            // Both buttons are disabled and progress is shown before the download starts, so it
            // cannot be started twice; UpdateListener receives the dialog, its views and the
            // mandatory flag.
            dialogBinding.updateNowButton.isEnabled = false
            dialogBinding.updateLaterButton.isEnabled = false
            dialogBinding.updateProgressGroup.visibility = View.VISIBLE
            UpdateInstaller.start(this, update.download_url!!, UpdateListener(dialogBinding, dialog, mandatory, this))
        }
        dialog.show()
    }
}
