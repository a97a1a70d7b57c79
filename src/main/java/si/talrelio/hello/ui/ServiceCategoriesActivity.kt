/*
 * Shows a grid of service categories fetched through ApiClient in a coroutine tied to the activity
 * lifecycle, with an explanatory text shown when the list is empty or the request throws. The
 * inner adapter fills each cell with the category's icon and a name picked from the app locale.
 * Tapping a cell starts ServiceListActivity with the category id and that same localized name, so
 * the grid and the next screen show matching titles.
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
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.ServiceCategory
import si.talrelio.hello.databinding.ActivityServiceCategoriesBinding

/**
 * Grid of service categories loaded from the backend; each category opens
 * its service list.
 */
class ServiceCategoriesActivity : AppCompatActivity() {
    private lateinit var binding: ActivityServiceCategoriesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServiceCategoriesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backButton.setOnClickListener { finish() }
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@ServiceCategoriesActivity)
                // A null body becomes an empty list, so it takes the same empty-state branch as a
                // real empty response.
                val categories = api.serviceCategories().body().orEmpty()
                if (categories.isEmpty()) {
                    binding.emptyText.text = getString(R.string.services_empty_categories)
                    binding.emptyText.visibility = View.VISIBLE
                } else {
                    binding.emptyText.visibility = View.GONE
                }
                // The adapter is set even for an empty list, so the grid renders no cells beside
                // the empty text.
                binding.categoriesGrid.adapter = CategoryAdapter(categories)
            } catch (e: Exception) {
                // Any exception, such as a network failure, leaves the grid without an adapter and
                // shows the same empty text.
                binding.emptyText.text = getString(R.string.services_empty_categories)
                binding.emptyText.visibility = View.VISIBLE
            }
        }
    }

    private fun localizedName(category: ServiceCategory): String {
        // The tag list is cut at the first hyphen, so "de-AT" gives "de"; any language not matched
        // below falls back to name_sl.
        val lang = AppCompatDelegate.getApplicationLocales().toLanguageTags().substringBefore("-")
        return when (lang) {
            "de" -> category.name_de
            "it" -> category.name_it
            "zh" -> category.name_zh
            "ru" -> category.name_ru
            "en" -> category.name_en
            "bs" -> category.name_bs
            else -> category.name_sl
        }
    }

    /** Open the category's service list. */
    private fun openCategory(category: ServiceCategory) {
        startActivity(Intent(this, ServiceListActivity::class.java).apply {
            putExtra("category_id", category.id)
            putExtra("category_name", localizedName(category))
        })
    }

    private inner class CategoryAdapter(private val items: List<ServiceCategory>) : BaseAdapter() {
        override fun getCount(): Int = items.size
        override fun getItem(position: Int) = items[position]
        override fun getItemId(position: Int): Long = items[position].id.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled cell is reused when offered, so inflation happens only for new cells.
            val view = convertView ?: LayoutInflater.from(parent.context)
                .inflate(R.layout.item_service_category, parent, false)
            val item = items[position]
            view.findViewById<TextView>(R.id.categoryIcon).text = item.icon
            view.findViewById<TextView>(R.id.categoryName).text = localizedName(item)
            // The listener is replaced on every bind so that a recycled cell opens the category
            // now shown in it, not the earlier one.
            view.setOnClickListener { openCategory(item) }
            return view
        }
    }
}
