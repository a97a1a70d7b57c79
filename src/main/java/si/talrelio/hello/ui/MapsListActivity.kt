/*
 * Shows the signed-in user's maps from the API in a list, lets them create a map through a dialog,
 * and lets owners delete their maps. load() fetches the list and swaps in a new MapAdapter, and it
 * runs again after each create or delete call and whenever the activity resumes. Creating a map
 * sends the name and seek bar radius, then opens MapDetailActivity with the new id. Row taps open
 * that detail screen, and the owner-only delete button asks for confirmation before calling the
 * API.
 */
package si.talrelio.hello.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.CreateMapRequest
import si.talrelio.hello.api.MapGroupSummary
import si.talrelio.hello.databinding.ActivityMapsListBinding
import si.talrelio.hello.databinding.DialogCreateMapBinding
import si.talrelio.hello.util.formatRadius

class MapsListActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMapsListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMapsListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        binding.createMapButton.setOnClickListener { showCreateMapDialog() }

        load()
    }

    /**
     * Reloads each time the activity comes back to the foreground, so the list reflects changes
     * made in the detail screen.
     */
    override fun onResume() {
        super.onResume()
        load()
    }

    /**
     * Builds a fresh adapter from each response instead of updating the old one, so the list
     * always matches the latest fetch.
     */
    private fun load() {
        lifecycleScope.launch {
            try {
                val response = ApiClient.get(this@MapsListActivity).myMaps()
                // A null body, as with a non-success response, becomes an empty list, which shows
                // the empty text rather than an error.
                val maps = response.body().orEmpty()
                binding.emptyText.isVisible = maps.isEmpty()
                binding.mapsList.adapter = MapAdapter(maps)
            } catch (_: Exception) {
                Toast.makeText(
                    this@MapsListActivity,
                    getString(R.string.map_load_failed), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun showCreateMapDialog() {
        val dialogBinding = DialogCreateMapBinding.inflate(layoutInflater)
        // Sets the label from the seek bar's starting progress, since the listener below only
        // fires on later changes.
        dialogBinding.radiusValueText.text = getString(
            R.string.map_radius_label_format,
            formatRadius(dialogBinding.radiusSeekBar.progress)
        )
        dialogBinding.radiusSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                dialogBinding.radiusValueText.text = getString(
                    R.string.map_radius_label_format,
                    formatRadius(progress)
                )
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        val dialog = AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .create()

        dialogBinding.cancelCreateMapButton.setOnClickListener { dialog.dismiss() }
        dialogBinding.confirmCreateMapButton.setOnClickListener {
            // Null input becomes an empty string, and trimming means a name of only spaces, such
            // as "   ", ends up empty and is rejected below.
            val name = dialogBinding.mapNameInput.text?.toString()?.trim().orEmpty()
            if (name.isEmpty()) {
                Toast.makeText(this, getString(R.string.map_name_required), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The raw progress is sent as the radius, the same kind of value formatRadius receives
            // as radius_meters in the list rows.
            val radius = dialogBinding.radiusSeekBar.progress
            // Disabling the button keeps repeated taps from sending duplicate create requests
            // while one is in flight; each failure path turns it back on.
            dialogBinding.confirmCreateMapButton.isEnabled = false
            lifecycleScope.launch {
                try {
                    val response = ApiClient.get(this@MapsListActivity)
                        .createMap(CreateMapRequest(name, radius))
                    val created = response.body()
                    // Both checks are needed, because a successful status can still carry no body,
                    // and the new map's id is required to open it.
                    if (response.isSuccessful && created != null) {
                        dialog.dismiss()
                        load()
                        openMap(created.id)
                    } else {
                        Toast.makeText(
                            this@MapsListActivity,
                            getString(R.string.map_create_failed), Toast.LENGTH_SHORT
                        ).show()
                        dialogBinding.confirmCreateMapButton.isEnabled = true
                    }
                } catch (_: Exception) {
                    Toast.makeText(
                        this@MapsListActivity,
                        getString(R.string.map_create_failed), Toast.LENGTH_SHORT
                    ).show()
                    dialogBinding.confirmCreateMapButton.isEnabled = true
                }
            }
        }
        dialog.show()
    }

    private fun openMap(mapId: Int) {
        // MapDetailActivity reads the map id from the "map_id" extra.
        startActivity(Intent(this, MapDetailActivity::class.java).putExtra("map_id", mapId))
    }

    private fun confirmDelete(map: MapGroupSummary) {
        AlertDialog.Builder(this)
            .setTitle(map.name)
            .setMessage(getString(R.string.delete_map_confirm))
            .setPositiveButton(getString(R.string.delete_action)) { _, _ -> deleteMap(map.id) }
            .setNegativeButton(getString(R.string.cancel_action), null)
            .show()
    }

    private fun deleteMap(mapId: Int) {
        lifecycleScope.launch {
            try {
                // The response is not inspected, so the list reloads whether or not the server
                // accepted the delete; only an exception shows the toast.
                ApiClient.get(this@MapsListActivity).deleteMap(mapId)
                load()
            } catch (_: Exception) {
                Toast.makeText(
                    this@MapsListActivity,
                    getString(R.string.map_load_failed), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private inner class MapAdapter(
        private val items: List<MapGroupSummary>
    ) : BaseAdapter() {

        override fun getCount(): Int = items.size
        override fun getItem(position: Int): MapGroupSummary = items[position]
        /**
         * Uses the server's map id as the stable row id.
         */
        override fun getItemId(position: Int): Long = items[position].id.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row when one is offered, so every field and listener below must be
            // set for each position.
            val view = convertView ?: LayoutInflater.from(parent.context)
                .inflate(R.layout.item_map, parent, false)
            val map = items[position]

            view.findViewById<TextView>(R.id.mapNameText).text = map.name

            val ownerLine = if (map.is_owner) {
                getString(R.string.map_owned_by_you)
            } else {
                // A missing owner name is shown as "?".
                getString(R.string.map_owned_by_format, map.owner_name ?: "?")
            }
            val membersLine = getString(
                R.string.map_members_count_format,
                map.member_count,
                if (map.member_count == 1) getString(R.string.map_member_singular)
                else getString(R.string.map_member_plural)
            )
            val radiusLine = getString(
                R.string.map_radius_format,
                formatRadius(map.radius_meters)
            )
            view.findViewById<TextView>(R.id.mapInfoText).text =
                "$ownerLine  ·  $membersLine  ·  $radiusLine"

            view.setOnClickListener { openMap(map.id) }

            val deleteButton = view.findViewById<ImageButton>(R.id.deleteMapButton)
            // Both branches set visibility and the listener, because a recycled row may still hold
            // a previous owner row's visible button and its delete action.
            if (map.is_owner) {
                deleteButton.isVisible = true
                deleteButton.setOnClickListener { confirmDelete(map) }
            } else {
                deleteButton.isVisible = false
                deleteButton.setOnClickListener(null)
            }

            return view
        }
    }
}
