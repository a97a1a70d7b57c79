/*
 * Starts AboutActivity under Robolectric, checks the version line and checks that the maker link
 * opens a browser view intent.
 */
package si.talrelio.hello.ui

import android.content.Intent
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import si.talrelio.hello.R
import si.talrelio.hello.databinding.ActivityAboutBinding

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @Test
    fun showsVersionAndOpensMakerLink() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val binding = ActivityAboutBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

        // The expected version must match the build's version name, so this assertion changes with
        // every release.
        assertEquals(activity.getString(R.string.about_version_format, "1.73.0"), binding.aboutVersionText.text.toString())
        binding.aboutMadeByLink.performClick()
        // Robolectric records the intent instead of launching it, so the action and data can be
        // compared directly.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://maker.example", started.dataString)
    }
}
