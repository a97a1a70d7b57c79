/*
 * Robolectric tests for the main screen and the screens it opens: zone choice and switching,
 * points of interest, the public zone chat, the update download, map invites and the rules list.
 * mainAt signs in an account, simulates a GPS fix and waits until the server has the location and
 * a dialog is showing. Most tests then put away the update offer with dismissUpdateOffer before
 * tapping further. Several tests mix real sleeps with waitUntil because they depend on server
 * answers arriving in a given order.
 */
package si.talrelio.hello.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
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
import org.robolectric.shadows.ShadowDialog
import si.talrelio.hello.R
import si.talrelio.hello.TestServer
import si.talrelio.hello.api.AddMapMemberRequest
import si.talrelio.hello.api.CreateMapRequest
import si.talrelio.hello.api.SendRadiusMessageRequest
import si.talrelio.hello.bound
import si.talrelio.hello.databinding.ActivityMapChatBinding
import si.talrelio.hello.databinding.ActivityPointOfInterestDetailBinding
import si.talrelio.hello.databinding.DialogUpdateBinding
import si.talrelio.hello.nextStarted
import si.talrelio.hello.server.Account
import si.talrelio.hello.tap
import si.talrelio.hello.waitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before
    fun setUp() {
        TestServer.reset()
    }

    /** Signs in a new account at the location and opens the main screen, with the update offer put away. */
    private fun mainAt(lat: Double, lng: Double, me: Account = TestServer.account("Me")): MainActivity {
        TestServer.signIn(me)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the server holds the new latitude and some dialog is showing.
        waitUntil { TestServer.server.accounts[me.id]!!.lat == lat && ShadowDialog.getLatestDialog()?.isShowing == true }
        return activity
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun dismissUpdateOffer() {
        // Waits for the update offer's later button, then taps it.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.updateLaterButton) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.updateLaterButton).performClick()
    }

    @Test
    fun zoneChoiceWhereZonesMeetIsSentToServer() {
        val me = TestServer.account("Zala")
        val activity = mainAt(46.0502, 14.5055, me)
        // At this fix, the first dialog is a list offering two zones.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<ListView>(androidx.appcompat.R.id.select_dialog_listview) != null }
        val list = latestDialog().listView
        assertEquals(2, list.adapter.count)
        // A refresh answered before the pick is still being handled when the pick succeeds.
        activity.findViewById<View>(R.id.refreshNearbyButton).performClick()
        // A real 300 ms sleep lets the refresh answer arrive before the pick is made.
        Thread.sleep(300)
        list.performItemClick(null, 1, 0)
        // Spins on real time until the server records the pick; waitUntil is not used for this
        // wait.
        while (me.chosenZone == null) Thread.sleep(20)
        Thread.sleep(300)
        assertEquals("Z4604_1450", me.chosenZone)
        waitUntil { activity.findViewById<TextView>(R.id.radiusCodeText).text.startsWith("Z4604_1450") }
        // Ten rounds of a 50 ms sleep followed by waitUntil { true } give pending work time to
        // finish before the last check.
        repeat(10) { Thread.sleep(50); waitUntil { true } }
        // No list dialog may still be showing, so the zone chooser has not come back after the
        // refresh.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && (it as? AlertDialog)?.listView != null })
    }

    @Test
    fun switchZoneMovesToAnotherZone() {
        // An account further north, so the switch list offers another zone.
        TestServer.account("Oto", 46.0655, 14.5055)
        val me = TestServer.account("Sara")
        val activity = mainAt(46.0555, 14.5055, me)
        dismissUpdateOffer()
        val button = activity.findViewById<View>(R.id.switchZoneButton)
        waitUntil { button.visibility == View.VISIBLE }
        button.performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView != null }
        val list = latestDialog().listView
        // Picks whichever entry starts with the wanted zone code, so the list order does not
        // matter.
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it).toString().startsWith("Z4606_1450") }, 0)
        waitUntil { me.chosenZone == "Z4606_1450" }
    }

    @Test
    fun pointOfInterestOpensDetailWithDirections() {
        val activity = mainAt(46.0555, 14.5055)
        val map = activity.findViewById<MapView>(R.id.mapView)
        // Waits for at least four markers before tapping one.
        waitUntil { map.overlays.filterIsInstance<Marker>().size >= 4 }
        map.overlays.filterIsInstance<Marker>().first { it.position.latitude == 46.0533 }.tap()
        val detail = Robolectric.buildActivity(PointOfInterestDetailActivity::class.java, nextStarted(activity)).setup().get()
        val binding = detail.bound(ActivityPointOfInterestDetailBinding::bind)
        assertEquals("Town library", binding.poiNameText.text.toString())
        assertEquals(detail.getString(R.string.category_institution), binding.poiCategoryText.text.toString())
        binding.directionsButton.performClick()
        // The directions intent starts with a geo URI holding the point's coordinates.
        assertTrue(shadowOf(detail).nextStartedActivity.dataString!!.startsWith("geo:46.0533,14.5068"))
    }

    @Test
    fun publicChatSendsAndReads() {
        val neighbour = TestServer.account("Nik", 46.0556, 14.5056)
        val activity = mainAt(46.0555, 14.5055)
        dismissUpdateOffer()
        // A neighbour posts to the zone's public chat through the API.
        runBlocking { TestServer.apiFor(neighbour).sendRadiusMessage("Z4605_1450", SendRadiusMessageRequest("Hi all")) }
        // The new message makes the chat overlay visible.
        waitUntil { activity.findViewById<View>(R.id.chatOverlay).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.publicChatFab).performClick()
        val intent = nextStarted(activity)
        // The public chat is opened with the zone code as the "radius_code" extra.
        assertEquals("Z4605_1450", intent.getStringExtra("radius_code"))
        val chat = Robolectric.buildActivity(PublicChatActivity::class.java, intent).setup().get()
        val binding = chat.bound(ActivityMapChatBinding::bind)
        waitUntil { binding.messagesList.adapter.count == 1 }
        binding.messageInput.setText("Hello neighbours")
        binding.sendButton.performClick()
        waitUntil { binding.messagesList.adapter.count == 2 }
        // The server's last two zone messages are the neighbour's and the one just sent, in that
        // order.
        assertEquals(listOf("Hi all", "Hello neighbours"), TestServer.server.radiusMessages.takeLast(2).map { it.body })
    }

    @Test
    fun updateIsOfferedAndDownloaded() {
        val activity = mainAt(46.0555, 14.5055)
        // Allowing package installs lets the update button start the install intent.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        val dialog = ShadowDialog.getLatestDialog()
        // Binds the dialog's layout from the title view's parent.
        val binding = DialogUpdateBinding.bind(dialog.findViewById<View>(R.id.updateTitle).parent as View)
        assertEquals(activity.getString(R.string.update_title_format, "1.74.0"), binding.updateTitle.text.toString())
        binding.updateNowButton.performClick()
        val install = nextStarted(activity)
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The download must be 65536 bytes in the app's updates folder, and the progress text must
        // read 100%.
        assertEquals(65536L, File(activity.filesDir, "updates/update.apk").length())
        assertEquals("100%", binding.updateProgressText.text.toString())
    }

    @Test
    fun notificationsListMapInviteThatIsAccepted() {
        val owner = TestServer.account("Tine")
        val me = TestServer.account("Urh")
        // The two accounts are friends before the owner adds the other to a map.
        TestServer.server.friendships[owner.id to me.id] = true
        runBlocking {
            val api = TestServer.apiFor(owner)
            val map = api.createMap(CreateMapRequest("Hike", 2000)).body()!!
            api.addMapMember(map.id, AddMapMemberRequest(me.id))
        }
        val activity = mainAt(46.1255, 14.6055, me)
        // The bell is selected when there are unread notifications.
        waitUntil { activity.findViewById<View>(R.id.notificationBell).isSelected }
        activity.findViewById<View>(R.id.notificationBell).performClick()
        val screen = Robolectric.buildActivity(NotificationsActivity::class.java, nextStarted(activity)).setup().get()
        val container = screen.findViewById<android.widget.LinearLayout>(R.id.notificationsContainer)
        // Waits for two children in the container before reading the invite text.
        waitUntil { container.childCount == 2 }
        assertEquals(screen.getString(R.string.map_invite_text_format, "Tine", "Hike"), screen.findViewById<TextView>(R.id.inviteText).text.toString())
        screen.findViewById<View>(R.id.acceptButton).performClick()
        // Accepting adds the account to the map's members on the server, and the list then shows
        // its empty text.
        waitUntil { TestServer.server.maps.values.any { it.name == "Hike" && me.id in it.members } }
        waitUntil { screen.findViewById<View>(R.id.emptyText).visibility == View.VISIBLE }
    }

    @Test
    fun rulesAreListed() {
        val activity = Robolectric.buildActivity(RulesActivity::class.java).setup().get()
        val container = activity.findViewById<android.widget.LinearLayout>(R.id.rulesContainer)
        val rules = activity.resources.getStringArray(R.array.rules_items)
        // One view per entry in rules_items, each numbered from "1. ".
        assertEquals(rules.size, container.childCount)
        assertEquals("1. ${rules[0]}", (container.getChildAt(0) as TextView).text.toString())
    }
}
