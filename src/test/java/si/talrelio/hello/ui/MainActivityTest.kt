/*
 * One Robolectric test of the main map screen. Accounts near and far are placed through the API
 * and a GPS fix is simulated for the signed-in account. The test then checks that only the nearby
 * accounts appear as titled markers and that its own location reaches the server. It also checks
 * that the invisible toggle is sent and that a change made in the profile shows on the toggle
 * after the screen pauses and resumes.
 */
package si.talrelio.hello.ui

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import si.talrelio.hello.R
import si.talrelio.hello.TestServer
import si.talrelio.hello.api.LocationRequest
import si.talrelio.hello.api.ProfileUpdateRequest
import si.talrelio.hello.waitUntil
import android.widget.TextView
import android.widget.ToggleButton

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() {
        TestServer.reset()
    }

    @Test
    fun showsNearbyPeopleFromTheirLocationsAndSendsInvisibleToggle() {
        val me = TestServer.account("Eva")
        val near1 = TestServer.account("Filip")
        val near2 = TestServer.account("Gaja")
        val far = TestServer.account("Hana")
        runBlocking {
            // Two accounts stand within a few thousandths of a degree of the simulated fix, and
            // one stands far off.
            TestServer.apiFor(near1).updateLocation(LocationRequest(46.0560, 14.5060))
            TestServer.apiFor(near2).updateLocation(LocationRequest(46.0540, 14.5042))
            TestServer.apiFor(far).updateLocation(LocationRequest(46.2, 14.9))
        }
        TestServer.signIn(me)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The fix the screen reads once it starts.
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 46.0550; longitude = 14.5050 })

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val map = activity.findViewById<MapView>(R.id.mapView)
        // Only titled markers count as people, so untitled overlays are left out.
        fun people() = map.overlays.filterIsInstance<Marker>().filter { it.title != null }
        // Waits for both the two markers and the upload of the signed-in account's own latitude.
        waitUntil { people().size == 2 && TestServer.server.accounts[me.id]!!.lat == 46.0550 }
        assertEquals(setOf("Filip" to 46.0560, "Gaja" to 46.0540), people().map { it.title to it.position.latitude }.toSet())
        // The radius text must contain "· 3 ".
        assertTrue(activity.findViewById<TextView>(R.id.radiusCodeText).text.contains("· 3 "))

        val eye = activity.findViewById<ToggleButton>(R.id.invisibleToggle)
        eye.performClick()
        waitUntil { TestServer.server.accounts[me.id]!!.invisible }

        // Turned visible again in the profile: back on the main screen the eye shows it.
        runBlocking { TestServer.apiFor(me).updateProfile(ProfileUpdateRequest(is_invisible = false)) }
        // The profile change is made through the API, and pausing and resuming makes the screen
        // show it on the toggle.
        controller.pause().resume()
        waitUntil { !eye.isChecked }
    }
}
