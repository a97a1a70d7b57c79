/*
 * Loads one service by the id passed as "service_id" and fills the detail screen, closing at once
 * when no id was given. load fetches in a lifecycle coroutine and hands a non-null body to bind,
 * which shows or hides each optional part: description, photo, stars and contact. The directions
 * button calls openDirections with the service's coordinates and name, and the contact row starts
 * ChatActivity with the contact's user id.
 */
package si.talrelio.hello.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import coil.load
import kotlinx.coroutines.launch
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.ServiceDetail
import si.talrelio.hello.databinding.ActivityServiceDetailBinding
import si.talrelio.hello.util.openDirections

/** Detail of a single service, with an optional contact that opens a chat. */
class ServiceDetailActivity : AppCompatActivity() {
    private lateinit var binding: ActivityServiceDetailBinding
    /**
     * -1 matches the default passed to getIntExtra, marking a missing id.
     */
    private var serviceId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServiceDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        serviceId = intent.getIntExtra("service_id", -1)
        // The return stops onCreate, since finish alone would still run load with the missing id.
        if (serviceId == -1) { finish(); return }
        binding.backButton.setOnClickListener { finish() }
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@ServiceDetailActivity)
                // A null body ends the coroutine, leaving the screen unfilled.
                val svc = api.serviceDetail(serviceId).body() ?: return@launch
                bind(svc)
            } catch (e: Exception) {
                // Keep the empty detail screen if the backend is unreachable.
            }
        }
    }

    private fun bind(svc: ServiceDetail) {
        binding.serviceNameText.text = svc.name
        if (!svc.description.isNullOrBlank()) {
            binding.serviceDescriptionText.text = svc.description
            binding.serviceDescriptionText.visibility = View.VISIBLE
        } else binding.serviceDescriptionText.visibility = View.GONE

        if (svc.photo_url != null) {
            binding.servicePhoto.load(svc.photo_url)
            binding.servicePhoto.visibility = View.VISIBLE
        } else binding.servicePhoto.visibility = View.GONE

        if (svc.stars != null) {
            // Filled marks count the stars and empty marks fill up to five, so stars = 3 gives
            // three filled and two empty.
            binding.serviceStarsText.text = "★".repeat(svc.stars) + "☆".repeat(5 - svc.stars)
            binding.serviceStarsText.visibility = View.VISIBLE
        } else binding.serviceStarsText.visibility = View.GONE

        binding.directionsButton.setOnClickListener {
            openDirections(this, svc.lat, svc.lng, svc.name)
        }

        val contact = svc.contact
        if (contact != null) {
            binding.contactRow.visibility = View.VISIBLE
            binding.contactNameText.text = contact.name
            // Clearing the drawable keeps the row from showing a leftover image when the contact
            // has no avatar.
            if (contact.avatar_url != null) binding.contactAvatar.load(contact.avatar_url)
            else binding.contactAvatar.setImageDrawable(null)
            // Open a chat with the service's contact.
            binding.contactRow.setOnClickListener {
                startActivity(Intent(this, ChatActivity::class.java).apply {
                    putExtra("user_id", contact.id)
                })
            }
        } else binding.contactRow.visibility = View.GONE
    }
}
