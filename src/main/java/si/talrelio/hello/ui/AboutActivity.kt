/*
 * Shows the About screen: inflates its view binding, fills the version line from the build's
 * version name, sets the made-by label, and makes the link open a web address.
 */
package si.talrelio.hello.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import si.talrelio.hello.BuildConfig
import si.talrelio.hello.R
import si.talrelio.hello.databinding.ActivityAboutBinding

/**
 * About screen — version plus a tappable "Made by" link.
 *
 * The link opens the homepage in the system browser.
 */
class AboutActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any view is touched, so reading it earlier throws.
     */
    private lateinit var binding: ActivityAboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.aboutVersionText.text = getString(R.string.about_version_format, BuildConfig.VERSION_NAME)
        binding.aboutMadeByLabel.text = getString(R.string.about_made_by)

        binding.aboutMadeByLink.setOnClickListener {
            // ACTION_VIEW on an https URI lets the system pick the app that handles web links.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://maker.example"))
            startActivity(intent)
        }
    }
}
