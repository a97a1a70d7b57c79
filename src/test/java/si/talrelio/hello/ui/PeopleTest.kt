/*
 * Exercises the people screens: person detail, friends list, blocked and hidden-from lists,
 * language choice and the service catalogue. The server is reset and Maja is signed in before each
 * test. Tests act through views or through per-account clients from TestServer.apiFor. They then
 * wait for the server's friendships, blocks or hides, or for list adapters, to reach the expected
 * state. The language test changes the app-wide locale, and tearDown clears it after every test so
 * later tests run in the default language.
 */
package si.talrelio.hello.ui

import android.content.Intent
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import coil.Coil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import si.talrelio.hello.R
import si.talrelio.hello.TestServer
import si.talrelio.hello.api.FriendRequestBody
import si.talrelio.hello.bound
import si.talrelio.hello.databinding.ActivityBlockedUsersBinding
import si.talrelio.hello.databinding.ActivityPersonDetailBinding
import si.talrelio.hello.databinding.ActivityProfileBinding
import si.talrelio.hello.databinding.ActivityServiceCategoriesBinding
import si.talrelio.hello.databinding.ActivityServiceDetailBinding
import si.talrelio.hello.databinding.ActivityServiceListBinding
import si.talrelio.hello.nextStarted
import si.talrelio.hello.server.Account
import si.talrelio.hello.server.HelloServer
import si.talrelio.hello.server.Part
import si.talrelio.hello.waitUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PeopleTest {
    private lateinit var server: HelloServer
    private lateinit var me: Account
    private lateinit var other: Account

    @Before
    fun setUp() {
        server = TestServer.reset()
        me = TestServer.account("Maja", 46.0555, 14.5055)
        other = TestServer.account("Oskar", 46.0556, 14.5056)
        TestServer.signIn(me)
    }

    @After
    fun tearDown() = AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())

    /**
     * Opens Oskar's detail screen and waits until his name is shown, so the fetch has filled it.
     * The activity is returned as well, so tests can check isFinishing.
     */
    private fun person(): Pair<PersonDetailActivity, ActivityPersonDetailBinding> {
        val activity = Robolectric.buildActivity(PersonDetailActivity::class.java,
            Intent().putExtra("user_id", other.id)).setup().get()
        val binding = activity.bound(ActivityPersonDetailBinding::bind)
        waitUntil { binding.nameText.text.toString() == other.name }
        return activity to binding
    }

    /** The row of the list at the position, as the list would show it. */
    private fun ListView.row(position: Int): View = adapter.getView(position, null, this)

    /**
     * The blocked list and the hidden-from list both live on this one screen.
     */
    private fun blockedScreen(): ActivityBlockedUsersBinding =
        Robolectric.buildActivity(BlockedUsersActivity::class.java).setup().get().bound(ActivityBlockedUsersBinding::bind)

    @Test
    fun addFriendSeenByBoth() {
        val (_, binding) = person()
        binding.addFriendButton.performClick()
        // Maja's request is stored under (me, other) as false, meaning pending.
        waitUntil { server.friendships[me.id to other.id] == false }
        // Oskar's request in the other direction is what makes the friendship accepted, as the
        // status check below confirms.
        runBlocking { TestServer.apiFor(other).requestFriend(FriendRequestBody(me.id)) }
        val friends = Robolectric.buildActivity(FriendsActivity::class.java).setup().get().findViewById<ListView>(R.id.friendsList)
        waitUntil { friends.adapter?.count == 1 }
        val row = friends.row(0)
        assertEquals("Oskar", row.findViewById<TextView>(R.id.nameText).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.locateButton).visibility)
        assertEquals("accepted", runBlocking { TestServer.apiFor(other).friends().body()!!.single().status })
        // A fresh detail screen opened after acceptance shows addFriendButton disabled.
        assertFalse(person().second.addFriendButton.isEnabled)
    }

    @Test
    fun recycledFriendRowWithoutAvatarKeepsNoEarlierAvatar() {
        // An 8×8 PNG encoded in memory gives Oskar a real stored avatar. Pia has none.
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        other.avatarPath = server.store("avatars", Part("avatar", "o.png", png.toByteArray()))
        val pia = TestServer.account("Pia")
        server.friendships[me.id to other.id] = true
        server.friendships[me.id to pia.id] = true
        val activity = Robolectric.buildActivity(FriendsActivity::class.java).setup().get()
        val friends = activity.findViewById<ListView>(R.id.friendsList)
        // Reads the drawable of the laid-out child, not of a freshly built row, because the
        // recycling under check happens on those children.
        fun avatar(row: Int) = friends.getChildAt(row).findViewById<ImageView>(R.id.avatarImage).drawable
        // Oskar has the only avatar, so a drawable in row 0 shows he is first and his image has
        // loaded.
        waitUntil { friends.childCount == 2 && avatar(0) != null }
        // Clearing Coil's memory cache makes the next bind load asynchronously, which opens the
        // window this case needs.
        Coil.imageLoader(activity).memoryCache?.clear()
        // Pia's row starts loading Oskar's avatar and is at once bound to Pia again, who has none.
        friends.adapter.getView(0, friends.getChildAt(1), friends)
        // The same view is rebound to Pia while Oskar's load may still be in flight.
        friends.adapter.getView(1, friends.getChildAt(1), friends)
        // Rebinding row 0 gives a load that can be awaited as a sign that loading has run.
        friends.adapter.getView(0, friends.getChildAt(0), friends)
        waitUntil { avatar(0) != null }
        // An extra 300 ms of main-looper time lets any late result from the abandoned load arrive
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertNull(avatar(1))
    }

    @Test
    fun blockAndUnblock() {
        val (activity, binding) = person()
        // The block asks for confirmation. The next line presses the dialog's positive button.
        binding.blockButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Blocking closes the person screen.
        waitUntil { activity.isFinishing }
        assertTrue((me.id to other.id) in server.blocks)
        val blocked = blockedScreen()
        waitUntil { blocked.blockedList.adapter?.count == 1 }
        // On a blocked row, actionButton undoes the block. Both the server set and the list must
        // then be empty.
        blocked.blockedList.row(0).findViewById<View>(R.id.actionButton).performClick()
        waitUntil { server.blocks.isEmpty() && blocked.blockedList.adapter.count == 0 }
    }

    @Test
    fun hideFromAndUnhide() {
        person().second.hideFromButton.performClick()
        waitUntil { (me.id to other.id) in server.hides }
        val screen = blockedScreen()
        waitUntil { screen.hiddenFromList.adapter?.count == 1 }
        assertEquals("Oskar", screen.hiddenFromList.row(0).findViewById<TextView>(R.id.nameText).text.toString())
        screen.hiddenFromList.row(0).findViewById<View>(R.id.actionButton).performClick()
        waitUntil { server.hides.isEmpty() && screen.hiddenFromList.adapter.count == 0 }
    }

    @Test
    fun servicesByCategoryInTheChosenLanguage() {
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // Position 4 leads to German. The wait confirms the application locale became "de".
        profile.bound(ActivityProfileBinding::bind).languageSpinner.setSelection(4)
        waitUntil { AppCompatDelegate.getApplicationLocales().toLanguageTags() == "de" }
        val categories = Robolectric.buildActivity(ServiceCategoriesActivity::class.java).setup().get()
        val grid = categories.bound(ActivityServiceCategoriesBinding::bind).categoriesGrid
        waitUntil { grid.adapter?.count == 3 }
        val row = grid.adapter.getView(0, null, grid)
        assertEquals("Reparaturen", row.findViewById<TextView>(R.id.categoryName).text.toString())
        row.performClick()
        // Replays the intent the category click started, so the list screen receives the category
        // screen's extras.
        val list = Robolectric.buildActivity(ServiceListActivity::class.java, nextStarted(categories)).setup().get()
        val binding = list.bound(ActivityServiceListBinding::bind)
        assertEquals("Reparaturen", binding.screenTitle.text.toString())
        waitUntil { binding.servicesList.adapter?.count == 2 }
        // The title is localized but the service name stays "Bike repair", so stored service names
        // are not translated.
        assertEquals("Bike repair", binding.servicesList.row(0).findViewById<TextView>(R.id.serviceNameText).text.toString())
    }

    @Test
    fun serviceDetailContactOpensChat() {
        // Relies on the reset server having a service with id 1 and a contact account.
        val activity = Robolectric.buildActivity(ServiceDetailActivity::class.java, Intent().putExtra("service_id", 1)).setup().get()
        val binding = activity.bound(ActivityServiceDetailBinding::bind)
        waitUntil { binding.contactRow.visibility == View.VISIBLE }
        assertEquals("Marko Mechanic", binding.contactNameText.text.toString())
        binding.contactRow.performClick()
        val chat = nextStarted(activity)
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        // The chat opens with the provider's account id. single() fails unless exactly one account
        // has that email.
        assertEquals(server.accounts.values.single { it.email == "marko.services@example.com" }.id, chat.getIntExtra("user_id", -1))
    }
}
