/*
 * Shows the services of one category, named by intent extras and fetched from the server, in a
 * list whose rows open a detail screen. onCreate reads category_id and closes at once when it is
 * missing. Otherwise it calls load, which runs servicesInCategory in a lifecycleScope coroutine
 * and installs a new ServiceAdapter built from the result; the refresh button repeats the same
 * load. Each row hands its service to openService, which starts ServiceDetailActivity with that
 * service's id as service_id.
 */
package si.talrelio.hello.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.ServiceSummary
import si.talrelio.hello.databinding.ActivityServiceListBinding

class ServiceListActivity : AppCompatActivity() {

    private lateinit var binding: ActivityServiceListBinding
    private var categoryId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServiceListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        categoryId = intent.getIntExtra("category_id", -1)
        // -1 is the default getIntExtra returns when the extra is absent, so an intent without
        // category_id closes the screen before any request is made.
        if (categoryId == -1) { finish(); return }
        binding.screenTitle.text = intent.getStringExtra("category_name") ?: getString(R.string.services_title)

        binding.backButton.setOnClickListener { finish() }
        binding.refreshButton.setOnClickListener { load() }

        load()
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@ServiceListActivity)
                val res = api.servicesInCategory(categoryId)
                // A response with no body is treated as an empty list, so the empty message shows
                // instead of a failure.
                val list = res.body() ?: emptyList()
                binding.emptyText.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                binding.servicesList.adapter = ServiceAdapter(list)
            } catch (_: Exception) {
                // On any exception only the empty message is shown; the adapter from an earlier
                // successful load stays in place.
                binding.emptyText.visibility = View.VISIBLE
            }
        }
    }

    private fun openService(service: ServiceSummary) {
        val intent = Intent(this, ServiceDetailActivity::class.java)
        intent.putExtra("service_id", service.id)
        startActivity(intent)
    }

    private inner class ServiceAdapter(private val items: List<ServiceSummary>) : BaseAdapter() {
        override fun getCount(): Int = items.size
        override fun getItem(position: Int): ServiceSummary = items[position]
        override fun getItemId(position: Int): Long = items[position].id.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(parent.context)
                .inflate(R.layout.item_service_summary, parent, false)
            val s = items[position]
            view.findViewById<TextView>(R.id.serviceNameText).text = s.name
            val starsView = view.findViewById<TextView>(R.id.serviceStarsText)
            if (s.stars != null) {
                // The text always holds five stars in all, e.g. stars = 3 gives three filled stars
                // followed by two hollow ones.
                starsView.text = "★".repeat(s.stars) + "☆".repeat(5 - s.stars)
                starsView.visibility = View.VISIBLE
            } else {
                starsView.visibility = View.GONE
            }
            // The listener is set again on every bind, so a recycled convertView opens the service
            // it now shows rather than the one it was first inflated for.
            view.setOnClickListener { openService(s) }
            return view
        }
    }
}
