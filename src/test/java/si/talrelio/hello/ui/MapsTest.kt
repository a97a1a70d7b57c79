/*
 * Drives the shared-map screens against an in-process HelloServer that is reset before each test.
 * The screens covered are the maps list, map detail, adding members, editing, hiding oneself,
 * removing members and invites, leaving, deleting and map chat. Each test seeds server state
 * directly or through another account's API client, signs an account in, launches an activity with
 * a map_id extra and clicks views. It then waits for the views or the server's maps, invites and
 * messages to settle before asserting. Ana and Bor start as friends, and the invite flow relies on
 * that.
 */
package si.talrelio.hello.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import si.talrelio.hello.R
import si.talrelio.hello.TestServer
import si.talrelio.hello.api.AddMapMemberRequest
import si.talrelio.hello.api.RespondMapInviteRequest
import si.talrelio.hello.api.SendRadiusMessageRequest
import si.talrelio.hello.bound
import si.talrelio.hello.databinding.ActivityMapChatBinding
import si.talrelio.hello.databinding.ActivityMapDetailBinding
import si.talrelio.hello.databinding.ActivityMapsListBinding
import si.talrelio.hello.nextStarted
import si.talrelio.hello.server.Account
import si.talrelio.hello.server.HelloServer
import si.talrelio.hello.server.MapInvite
import si.talrelio.hello.server.SharedMap
import si.talrelio.hello.waitUntil

@RunWith(RobolectricTestRunner::class)
class MapsTest {
    private lateinit var server: HelloServer
    private lateinit var ana: Account
    private lateinit var bor: Account

    @Before
    fun setUp() {
        server = TestServer.reset()
        ana = TestServer.account("Ana", 46.05, 14.50)
        bor = TestServer.account("Bor", 46.051, 14.501)
        // The pair maps to true, an accepted friendship. A pending request is stored as false, as
        // PeopleTest shows.
        server.friendships[ana.id to bor.id] = true
    }

    /** A map owned by Ana, with the other accounts as members. */
    private fun hike(vararg members: Account) = SharedMap(server.nextId(), "Hike", 1500, ana.id).also { m ->
        m.members[ana.id] = true
        // Each member is stored with true. hideMyselfOnMap later sees that flag turn false instead
        // of the key being removed.
        members.forEach { m.members[it.id] = true }
        // Registered on the server so screens that load by map_id can find it.
        server.maps[m.id] = m
    }

    /**
     * Signs in as me (Ana by default) before launching, so the screen loads with that account's
     * token. It returns only once membersList has an adapter, so callers start from a loaded
     * screen.
     */
    private fun detail(m: SharedMap, me: Account = ana): ActivityMapDetailBinding {
        TestServer.signIn(me)
        val b = Robolectric.buildActivity(MapDetailActivity::class.java, Intent().putExtra("map_id", m.id)).setup().get()
            .bound(ActivityMapDetailBinding::bind)
        waitUntil { b.membersList.adapter != null }
        return b
    }

    /**
     * Builds the row afresh from the adapter instead of reading a laid-out child, so rows can be
     * checked without a layout pass.
     */
    private fun ListView.row(i: Int): View = adapter.getView(i, null, this)

    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /**
     * Serves both the create and the edit dialog. Seek bar progress is taken as metres: 2500 comes
     * back as radiusMeters 2500.
     */
    private fun fillMapDialog(name: String, radius: Int) {
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.mapNameInput).setText(name)
        d.findViewById<SeekBar>(R.id.radiusSeekBar).progress = radius
        d.findViewById<View>(R.id.confirmCreateMapButton).performClick()
    }

    @Test
    fun createMapFromListAndSeeIt() {
        TestServer.signIn(ana)
        val list = Robolectric.buildActivity(MapsListActivity::class.java).setup().get()
        val b = list.bound(ActivityMapsListBinding::bind)
        // Waiting for the empty state lets the first load finish, so it cannot race with the later
        // count of 1.
        waitUntil { b.emptyText.visibility == View.VISIBLE }
        b.createMapButton.performClick()
        fillMapDialog("Hike", 2500)
        // The new map's id comes from the map_id extra of the activity the list started. -1 finds
        // no map and the !! fails.
        val m = server.maps[nextStarted(list).getIntExtra("map_id", -1)]!!
        assertEquals("Hike" to 2500, m.name to m.radiusMeters)
        waitUntil { b.mapsList.adapter.count == 1 }
        // 2500 m is shown as 2.5 km. The owner sees "Your map", and Ana alone counts as 1 member.
        assertEquals("Your map  ·  1 member  ·  Radius: 2.5 km", b.mapsList.row(0).findViewById<TextView>(R.id.mapInfoText).text.toString())
    }

    @Test
    fun friendInvitedAcceptsAndDetailShowsBoth() {
        val m = hike()
        TestServer.signIn(ana)
        val users = Robolectric.buildActivity(AddMapMemberActivity::class.java, Intent().putExtra("map_id", m.id)).setup().get()
            .findViewById<ListView>(R.id.usersList)
        // Bor is Ana's only friend, so exactly one candidate row appears.
        waitUntil { users.adapter.count == 1 }
        users.row(0).findViewById<View>(R.id.messageButton).performClick()
        waitUntil { server.mapInvites.any { it.mapId == m.id && it.inviteeId == bor.id } }
        // Bor accepts through the API rather than the UI. The true flag is the acceptance.
        runBlocking { TestServer.apiFor(bor).respondMapInvite(m.id, RespondMapInviteRequest(true)) }
        val b = detail(m)
        waitUntil { b.membersList.adapter.count == 2 }
        assertEquals(listOf("Ana", "Bor"), (0..1).map { b.membersList.row(it).findViewById<TextView>(R.id.nameText).text.toString() })
        assertEquals("Radius: 1.5 km", b.radiusText.text.toString())
        // Both accounts were created with coordinates, so each member gets a Marker overlay.
        assertEquals(2, b.mapView.overlays.filterIsInstance<Marker>().size)
    }

    @Test
    fun onlyFriendsCanBeInvited() {
        val m = hike()
        val stranger = TestServer.account("Cene")
        // Cene has no friendship with Ana, so the server refuses with 403.
        assertEquals(403, runBlocking { TestServer.apiFor(ana).addMapMember(m.id, AddMapMemberRequest(stranger.id)) }.code())
    }

    @Test
    fun editNameAndRadius() {
        val m = hike()
        val b = detail(m)
        // The user has panned away; the reload after the edit leaves the map where it is.
        b.mapView.controller.setCenter(GeoPoint(45.5, 13.5))
        b.editMapButton.performClick()
        fillMapDialog("Lake", 3000)
        waitUntil { b.screenTitle.text.toString() == "Lake" }
        // A tolerance of 0.001 degrees. The latitude still being 45.5 shows the reload did not
        // recenter the map.
        assertEquals(45.5, b.mapView.mapCenter.latitude, 0.001)
        assertEquals("Lake" to 3000, m.name to m.radiusMeters)
        // 3000 m shows as 3.0 km, with one decimal even for whole kilometres.
        assertEquals("Radius: 3.0 km", b.radiusText.text.toString())
    }

    @Test
    fun hideMyselfOnMap() {
        val m = hike(bor)
        val b = detail(m)
        b.toggleVisibilityButton.performClick()
        waitUntil { b.toggleVisibilityButton.text.toString() == "Show me on this map" }
        assertEquals(false, m.members[ana.id])
        // Bor's view of Ana comes from mapDetail. A null lat shows her position is withheld once
        // she is hidden.
        val seen = runBlocking { TestServer.apiFor(bor).mapDetail(m.id) }.body()!!.members.first { it.id == ana.id }
        assertNull(seen.lat)
    }

    @Test
    fun removeMemberAndCancelInvite() {
        val cene = TestServer.account("Cene")
        val m = hike(bor)
        // A pending invite from Ana to Cene, written straight into server state.
        server.mapInvites += MapInvite(m.id, ana.id, cene.id)
        val b = detail(m)
        // The two rows are Ana and Bor. Cene is only invited, so she has no member row.
        waitUntil { b.membersList.adapter.count == 2 }
        b.membersList.row(1).findViewById<View>(R.id.removeMemberButton).performClick()
        confirm()
        waitUntil { b.membersList.adapter.count == 1 }
        assertEquals(setOf(ana.id), m.members.keys)
        // With a single pending invite its row is child 1 of the container, not child 0.
        b.pendingInvitesContainer.getChildAt(1).findViewById<View>(R.id.cancelInviteButton).performClick()
        confirm()
        // The whole container hides once no invites remain.
        waitUntil { b.pendingInvitesContainer.visibility == View.GONE }
        assertEquals(0, server.mapInvites.count { it.mapId == m.id })
    }

    @Test
    fun leaveAndDelete() {
        val m = hike(bor)
        val b = detail(m, bor)
        b.leaveMapButton.performClick()
        confirm()
        // Leaving removes Bor's key from members, unlike hiding, which keeps the key with false.
        waitUntil { bor.id !in m.members }
        TestServer.signIn(ana)
        val list = Robolectric.buildActivity(MapsListActivity::class.java).setup().get().bound(ActivityMapsListBinding::bind)
        // The ?. is needed because the list has no adapter until its load returns.
        waitUntil { list.mapsList.adapter?.count == 1 }
        list.mapsList.row(0).findViewById<View>(R.id.deleteMapButton).performClick()
        confirm()
        waitUntil { list.emptyText.visibility == View.VISIBLE }
        assertNull(server.maps[m.id])
    }

    @Test
    fun mapChatSendsAndReads() {
        val m = hike(bor)
        // Bor's message is sent before Ana opens the chat, so the first load shows one message.
        runBlocking { TestServer.apiFor(bor).sendMapMessage(m.id, SendRadiusMessageRequest("On my way")) }
        TestServer.signIn(ana)
        val chat = Robolectric.buildActivity(MapChatActivity::class.java, Intent().putExtra("map_id", m.id).putExtra("map_name", "Hike"))
            .setup().get().bound(ActivityMapChatBinding::bind)
        waitUntil { chat.messagesList.adapter.count == 1 }
        chat.messageInput.setText("See you")
        chat.sendButton.performClick()
        waitUntil { chat.messagesList.adapter.count == 2 }
        // Server order follows send order.
        assertEquals(listOf("On my way", "See you"), server.mapMessages.filter { it.mapId == m.id }.map { it.body })
        assertEquals(true, ana.id in m.lastRead)
    }
}
