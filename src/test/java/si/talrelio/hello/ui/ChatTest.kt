/*
 * Robolectric tests that run ChatActivity, ConversationsActivity and ShareTargetActivity against
 * the in-process TestServer. Each test seeds the server, either through another account's API or
 * by appending to server.chats.messages directly. It then builds the screen, polls with waitUntil
 * until the list adapter shows the expected rows, and checks the adapter and the server's stored
 * state. setUp resets the server, makes two accounts and signs in only `me`, so the app always
 * acts as `me` and the other side acts through TestServer.apiFor. The rows and messages helpers
 * read the chat list straight from its adapter as ChatRow items.
 */
package si.talrelio.hello.ui

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.database.Cursor
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast
import si.talrelio.hello.R
import si.talrelio.hello.TestServer
import si.talrelio.hello.api.SendMessageRequest
import si.talrelio.hello.bound
import si.talrelio.hello.failingOnce
import si.talrelio.hello.databinding.ActivityChatBinding
import si.talrelio.hello.databinding.ActivityConversationsBinding
import si.talrelio.hello.nextStarted
import si.talrelio.hello.photoPicked
import si.talrelio.hello.photoTakenWhileRecreated
import si.talrelio.hello.server.Account
import si.talrelio.hello.server.DirectMessage
import si.talrelio.hello.util.ChatRow
import si.talrelio.hello.waitUntil
import java.io.File
import java.net.URL
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /**
     * A getter, so every use reads TestServer.server afresh instead of keeping the value from when
     * the test class was built.
     */
    private val server get() = TestServer.server
    /**
     * Both accounts are lateinit and assigned in setUp before every test; only `me` is signed in
     * to the app.
     */
    private lateinit var me: Account
    private lateinit var other: Account

    @Before
    fun setUp() {
        // Runs before the accounts are created and signed in, so those steps act on the reset
        // server.
        TestServer.reset()
        me = TestServer.account("Ana")
        other = TestServer.account("Bojan")
        TestServer.signIn(me)
    }

    /**
     * Sends as `from` through that account's own API and blocks until it answers. body()!! throws
     * when the response has no body, so a refused send fails the test here and not at a later
     * assert.
     */
    private fun say(from: Account, to: Account, text: String) =
        runBlocking { TestServer.apiFor(from).sendMessage(SendMessageRequest(to.id, text)).body()!! }

    /**
     * The default intent opens the chat with `other` through the "user_id" extra. setClass
     * retargets any passed intent, such as one taken from nextStarted, to ChatActivity so
     * Robolectric can build it. setup() takes the activity through create, start and resume.
     */
    private fun chat(intent: Intent = Intent().putExtra("user_id", other.id)): Pair<ChatActivity, ActivityChatBinding> {
        val activity = Robolectric.buildActivity(ChatActivity::class.java, intent.setClass(RuntimeEnvironment.getApplication(), ChatActivity::class.java)).setup().get()
        return activity to activity.bound(ActivityChatBinding::bind)
    }

    /**
     * Reads every adapter item, day separators included, and casts it to ChatRow; any other item
     * type throws ClassCastException.
     */
    private fun rows(b: ActivityChatBinding) = (0 until b.messagesList.adapter.count).map { b.messagesList.adapter.getItem(it) as ChatRow }

    /**
     * Keeps only ChatRow.Msg rows, so index 0 here is the first message, while index 0 in rows is
     * a separator.
     */
    private fun messages(b: ActivityChatBinding) = rows(b).filterIsInstance<ChatRow.Msg>().map { it.message }

    /**
     * Casts the most recent dialog and throws if there is none or it is not an AlertDialog;
     * waitDialog polls until one is showing.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun waitDialog() = waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }

    @Test
    fun twoAccountsExchangeTextInOrderWithDaySeparator() {
        say(other, me, "Hi Ana")
        val (activity, b) = chat()
        // Two rows: the day separator and the received message.
        waitUntil { rows(b).size == 2 }
        b.messageInput.setText("Hi Bojan")
        b.sendButton.performClick()
        // Three rows: the reply joins the same day, so no second separator is added.
        waitUntil { rows(b).size == 3 }
        assertEquals(ChatRow.Separator(activity.getString(R.string.day_today)), rows(b)[0])
        assertEquals(listOf("Hi Ana", "Hi Bojan"), messages(b).map { it.body })
        // Opening the chat is enough for the server to mark the incoming message as read.
        assertTrue(server.chats.messages.first { it.body == "Hi Ana" }.read)
        // The other account's thread holds both messages in the same order, so the order shown
        // matches what the server stores.
        assertEquals(listOf("Hi Ana", "Hi Bojan"), runBlocking { TestServer.apiFor(other).thread(me.id).body()!!.map { it.body } })
    }

    @Test
    fun photoFromGalleryArrivesWithItsUrl() {
        val (activity, b) = chat()
        b.attachPhotoButton.performClick()
        // Picks position 1 in the attach dialog's list; the camera test picks position 0.
        dialog().listView.performItemClick(null, 1, 0)
        activity.photoPicked()
        waitUntil { messages(b).size == 1 }
        val url = messages(b)[0].photo_url!!
        // The photo URL must sit under the server's storage path, and fetching it must return
        // bytes, so the upload really stored content.
        assertTrue(url.startsWith(server.baseUrl + "storage/"))
        assertTrue(URL(url).readBytes().isNotEmpty())
        assertEquals(other.id, server.chats.messages.last().receiverId)
    }

    @Test
    fun photoFromCameraArrivesAfterTheScreenIsRecreated() {
        // Camera permission is granted before the attach click so the camera choice is not stopped
        // by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Keeps the controller rather than just the activity, because photoTakenWhileRecreated is
        // called on the controller.
        val controller = Robolectric.buildActivity(ChatActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("user_id", other.id)).setup()
        controller.get().bound(ActivityChatBinding::bind).attachPhotoButton.performClick()
        dialog().listView.performItemClick(null, 0, 0)
        controller.photoTakenWhileRecreated()
        // Waits on the server, not the UI, for any message that carries a photoPath.
        waitUntil { server.chats.messages.any { it.photoPath != null } }
        assertEquals(other.id, server.chats.messages.last().receiverId)
    }

    /** The device's pictures collection: records each insert and keeps the bytes written to it. */
    class PicturesProvider : ContentProvider() {
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // values!! throws if an insert arrives without ContentValues. Each insert adds its
            // display name to the shared saved list.
            saved += values!!.getAsString(MediaStore.Images.Media.DISPLAY_NAME)
            // The returned uri is the collection uri with the new count appended, so the first
            // insert answers ".../1".
            return Uri.withAppendedPath(uri, saved.size.toString())
        }
        /**
         * Each openFile call opens a new temp file in the requested mode.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File.createTempFile("picture", ".jpg"), ParcelFileDescriptor.parseMode(mode))
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null
        /**
         * Held in the companion object, so it outlives both provider instances and tests; the test
         * that uses it clears it first.
         */
        companion object { val saved = mutableListOf<String>() }
    }

    @Test
    fun receivedPhotoIsSavedOnceToPictures() {
        // Cleared because the list lives in the companion object and would otherwise carry names
        // from an earlier run.
        PicturesProvider.saved.clear()
        // Registered under MediaStore.AUTHORITY, so MediaStore calls made by the app reach this
        // provider.
        Robolectric.setupContentProvider(PicturesProvider::class.java, MediaStore.AUTHORITY)
        val photo = server.store("photos", si.talrelio.hello.server.Part("photo", "p.jpg", byteArrayOf(1, 2, 3)))
        // A photo-only message from `other` to `me` with a null body, added straight to the server
        // list without going through the API.
        server.chats.messages += DirectMessage(server.nextId(), other.id, me.id, null, photoPath = photo)
        val (activity, b) = chat()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.photo_saved), ShadowToast.getTextOfLatestToast())
        // Runs the main looper 10 seconds ahead so any repeated reloads happen. The list must
        // still hold exactly one name, built from the message id; for example, id 7 gives
        // "hello_7.jpg".
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        assertEquals(listOf("hello_${server.chats.messages.last().id}.jpg"), PicturesProvider.saved)
    }

    @Test
    fun youtubeLinkShowsPreviewThatOpensTheVideo() {
        say(other, me, "Look https://youtu.be/dQw4w9WgXcQ")
        val (activity, b) = chat()
        waitUntil { messages(b).size == 1 }
        // Position 1 because position 0 is the day separator.
        val row = b.messagesList.adapter.getView(1, null, b.messagesList)
        val preview = row.findViewById<View>(R.id.youtubePreviewContainer)
        assertEquals(View.VISIBLE, preview.visibility)
        preview.performClick()
        // The short youtu.be link is opened as a full watch URL with the same video id.
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun receivedVoiceMessagePlaysAndStops() {
        val audio = server.store("audio", si.talrelio.hello.server.Part("audio", "v.m4a", byteArrayOf(1, 2, 3)))
        server.chats.messages += DirectMessage(server.nextId(), other.id, me.id, null, audioPath = audio, audioSeconds = 3)
        // Gives the shadow player a 3000 ms duration and no preparation delay for the message's
        // storage URL, so playback can be prepared in the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.storageUrl(audio)), ShadowMediaPlayer.MediaInfo(3000, 0))
        val (_, b) = chat()
        waitUntil { messages(b).size == 1 }
        // Builds a new row view on each call and reads the resource id its play/pause drawable was
        // created from.
        fun playIcon() = shadowOf(b.messagesList.adapter.getView(1, null, b.messagesList)
            .findViewById<android.widget.ImageButton>(R.id.playPauseButton).drawable).createdFromResId
        b.messagesList.adapter.getView(1, null, b.messagesList).findViewById<View>(R.id.playPauseButton).performClick()
        assertEquals(android.R.drawable.ic_media_pause, playIcon())
        // Runs the main looper 4 seconds ahead, past the 3-second clip, so playback completes and
        // the icon returns to play.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))
        assertEquals(android.R.drawable.ic_media_play, playIcon())
    }

    @Test
    fun voiceMessageIsRecordedAndArrivesWithItsUrl() {
        // Microphone permission is granted first so the mic click starts recording at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val (activity, b) = chat()
        b.micButton.performClick()
        // The shadowed recorder writes nothing, so the test plays the microphone's part.
        assertEquals(View.VISIBLE, b.recordingIndicatorRow.visibility)
        (ChatActivity::class.java.getDeclaredField("recordingFile").apply { isAccessible = true }.get(activity) as File).writeBytes(byteArrayOf(1, 2, 3, 4))
        // A real 1.1-second sleep, so the recording lasts just over a second; the duration check
        // below expects 1 whole second.
        Thread.sleep(1100)
        b.micButton.performClick()
        waitUntil { messages(b).size == 1 }
        val m = messages(b)[0]
        assertEquals(1, m.audio_duration_seconds)
        // The uploaded audio must hold exactly the four bytes written into the recording file.
        assertEquals(listOf<Byte>(1, 2, 3, 4), URL(m.audio_url!!).readBytes().toList())
    }

    @Test
    fun deletingOwnMessageAfterTheOwnIdFailedOnce() {
        // Keeps both responses for their ids: `mine` is first in the thread and `theirs` is
        // second.
        val mine = say(me, other, "Oops")
        val theirs = say(other, me, "Hello")
        // Signs in again with failingOnce("GET /api/me"), so the screen has to get past that
        // request failing once before it knows its own id.
        TestServer.signIn(me, failingOnce("GET /api/me"))
        val (_, b) = chat()
        // A lambda, so each check gets a new view for position 1, the own message after the
        // separator.
        val delete = { b.messagesList.adapter.getView(1, null, b.messagesList).findViewById<View>(R.id.deleteButton) }
        // The delete button must turn visible on the own message even though the first own-id
        // request failed.
        waitUntil { messages(b).size == 2 && delete().visibility == View.VISIBLE }
        delete().performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { messages(b).map { it.id } == listOf(theirs.id) }
        assertFalse(server.chats.messages.any { it.id == mine.id })
        // Deleting the other account's message through the API gets 403.
        assertEquals(403, runBlocking { TestServer.apiFor(me).deleteMessage(theirs.id).code() })
    }

    @Test
    fun autoDeleteChoiceReachesServerAndDropsOlderMessages() {
        // A message from `other` stamped two hours (7200 s) in the past.
        server.chats.messages += DirectMessage(server.nextId(), other.id, me.id, "Old", createdAt = Instant.now().minusSeconds(7200))
        say(other, me, "New")
        val (_, b) = chat()
        b.autoDeleteButton.performClick()
        waitDialog()
        // Picks position 1 in the auto-delete dialog.
        dialog().listView.performItemClick(null, 1, 0)
        // The setting is keyed by the unordered pair of ids, so the key matches whichever side set
        // it; 3600 is seconds.
        waitUntil { server.chats.autoDelete[setOf(me.id, other.id)] == 3600 }
        // With a 3600-second limit, the 7200-second-old message is dropped and the fresh one
        // stays.
        assertEquals(listOf("New"), server.chats.messages.filter { it.senderId == other.id }.map { it.body })
    }

    @Test
    fun conversationsListWithMuteAndDelete() {
        val third = TestServer.account("Cene")
        say(other, me, "From Bojan")
        say(third, me, "From Cene")
        val activity = Robolectric.buildActivity(ConversationsActivity::class.java).setup().get()
        val list = activity.bound(ActivityConversationsBinding::bind).conversationsList
        waitUntil { list.adapter?.count == 2 }
        // Keeps the adapter so the reload later can be checked to reuse the same instance.
        val adapter = list.adapter
        // Muting row 1 stores (me, other), so row 1 is other's conversation and row 0 is the third
        // account's.
        list.adapter.getView(1, null, list).findViewById<ToggleButton>(R.id.muteToggle).performClick()
        waitUntil { (me.id to other.id) in server.chats.mutes }
        // Deletes row 0, the third account's conversation, leaving only other's conversation on
        // the server.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.deleteButton).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { list.adapter.count == 1 }
        // The reload keeps the list's adapter, and with it the scroll position.
        assertSame(adapter, list.adapter)
        assertEquals("From Bojan", runBlocking { TestServer.apiFor(me).conversations().body()!!.single().last_message })
        activity.findViewById<View>(R.id.muteAllButton).performClick()
        // The mute-all button sets muteAllChats on the signed-in account.
        waitUntil { me.muteAllChats }
    }

    @Test
    fun sharedTextOpensChosenChatFilledIn() {
        say(other, me, "Hi")
        // A plain-text ACTION_SEND, as another app would send it.
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this")
        val activity = Robolectric.buildActivity(ShareTargetActivity::class.java, share).setup().get()
        waitDialog()
        val list: ListView = dialog().listView
        // Finds the contact by the item's toString, so the dialog's order does not matter.
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == "Bojan" }
        list.performItemClick(null, index, 0)
        // The intent the share screen started is opened through chat, which retargets it to
        // ChatActivity.
        val (_, b) = chat(nextStarted(activity))
        assertEquals("Look at this", b.messageInput.text.toString())
    }

    @Test
    fun sendingTooFastShowsMessage() {
        // Five messages already sent by `me`, so the sixth is refused.
        repeat(5) { say(me, other, "m$it") }
        val (activity, b) = chat()
        b.messageInput.setText("sixth")
        b.sendButton.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.sending_too_fast) }
        // The refused text stays in the input, and the server still counts five messages from
        // `me`.
        assertEquals("sixth", b.messageInput.text.toString())
        assertEquals(5, server.chats.messages.count { it.senderId == me.id })
    }
}
