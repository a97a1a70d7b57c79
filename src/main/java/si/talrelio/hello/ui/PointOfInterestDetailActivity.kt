/*
 * Shows one point of interest decoded from the "poi" JSON extra: its title, category label,
 * description, optional event time and photo, and a button that passes its coordinates and title
 * to openDirections. If the extra decodes to null, the activity finishes before any view is
 * filled.
 */
package si.talrelio.hello.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import coil.load
import com.google.gson.Gson
import si.talrelio.hello.R
import si.talrelio.hello.api.PointOfInterest
import si.talrelio.hello.databinding.ActivityPointOfInterestDetailBinding
import si.talrelio.hello.util.TimeFormat
import si.talrelio.hello.util.openDirections

/** A point of interest from the map, handed over as JSON in the "poi" extra. */
class PointOfInterestDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityPointOfInterestDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Gson returns null for a null or empty string, so a missing extra ends here. The return
        // leaves onCreate before any listener or text is set.
        val poi = Gson().fromJson(intent.getStringExtra("poi"), PointOfInterest::class.java) ?: run { finish(); return }

        binding.backButton.setOnClickListener { finish() }
        binding.poiNameText.text = poi.title
        // Any category other than "event" or "institution", including null, is labelled as a
        // service.
        binding.poiCategoryText.text = getString(
            when (poi.category) {
                "event" -> R.string.category_event
                "institution" -> R.string.category_institution
                else -> R.string.category_service
            }
        )
        binding.poiDescriptionText.text = poi.description.orEmpty()
        // Without event_at the date view is hidden and keeps its layout text.
        binding.poiEventDateText.visibility = if (poi.event_at != null) View.VISIBLE else View.GONE
        // take(10) keeps the first ten characters of the timestamp string, and TimeFormat.time
        // adds the time after a space.
        poi.event_at?.let { binding.poiEventDateText.text = "${it.take(10)} ${TimeFormat.time(it)}" }
        // Visibility and loading both depend on photo_url, so a hidden view never starts a load.
        binding.poiPhoto.visibility = if (poi.photo_url != null) View.VISIBLE else View.GONE
        poi.photo_url?.let { binding.poiPhoto.load(it) }
        binding.directionsButton.setOnClickListener { openDirections(this, poi.lat, poi.lng, poi.title) }
    }
}
