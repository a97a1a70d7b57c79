/*
 * Runs call flows in Robolectric against a fresh HelloServer per test, playing the other side
 * through TestServer.apiFor. Outgoing calls start from the chat screen. Incoming calls start from
 * HelloForegroundService's poll, which raises the notification and starts CallActivity. The tests
 * check the server's recorded call status and the incoming-call notification. waitUntil moves the
 * main looper forward, so the activity's and the service's delayed polls come due.
 */
package si.talrelio.hello.ui

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import si.talrelio.hello.R
import si.talrelio.hello.TestServer
import si.talrelio.hello.api.AnswerCallRequest
import si.talrelio.hello.api.CreateCallRequest
import si.talrelio.hello.bound
import si.talrelio.hello.databinding.ActivityChatBinding
import si.talrelio.hello.nextStarted
import si.talrelio.hello.server.Account
import si.talrelio.hello.server.HelloServer
import si.talrelio.hello.server.Call
import si.talrelio.hello.util.HelloForegroundService
import si.talrelio.hello.waitUntil
import java.time.Duration
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class CallTest {
    private lateinit var server: HelloServer
    private lateinit var ana: Account
    private lateinit var bor: Account

    @Before
    fun setUp() {
        server = TestServer.reset()
        ana = TestServer.account("Ana")
        bor = TestServer.account("Bor")
        // Both permissions are granted up front, so the call screen never stops for a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }

    /** A description as the stand-in PeerConnection writes it, with an audio and maybe a video track. */
    private fun sdp(type: String = "voice") = "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n" +
        listOf("audio", "video").take(if (type == "video") 2 else 1).joinToString("") { "m=$it 9 UDP/TLS/RTP/SAVPF 0\r\na=msid:stream ${it}0\r\n" }

    private fun chatWith(other: Account) =
        Robolectric.buildActivity(ChatActivity::class.java, Intent().putExtra("user_id", other.id)).setup().get()

    /**
     * Id 3 is the incoming-call notification id used by HelloMessagingService; null means it was
     * cancelled.
     */
    private fun incomingNotification() =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).getNotification(3)

    /** Ana calls Bor, signed in here with her chat shown: the running service rings and posts the notification. */
    private fun incoming(type: String): CallActivity {
        // Bor is signed in before the service starts, so its polls ask about Bor's incoming calls.
        TestServer.signIn(bor)
        val chat = chatWith(ana)
        // Started by hand because the test application never starts it; startCommand runs the
        // first poll.
        Robolectric.buildService(HelloForegroundService::class.java).create().startCommand(0, 1)
        val id = runBlocking { TestServer.apiFor(ana).createCall(CreateCallRequest(bor.id, type, sdp(type))).body()!!.id }
        // Waits for the service's poll to see the new call and start CallActivity; the recorded
        // intent carries the extras asserted below.
        val intent = nextStarted(chat)
        assertEquals(listOf(CallActivity::class.java.name, "incoming", id, type),
            listOf(intent.component?.className, intent.getStringExtra("mode"), intent.getIntExtra("call_id", -1), intent.getStringExtra("call_type")))
        assertEquals("Ana", incomingNotification()!!.extras.getString(Notification.EXTRA_TITLE))
        // The recorded intent is not launched automatically, so the activity is built from it
        // here.
        val activity = Robolectric.buildActivity(CallActivity::class.java, intent).setup().get()
        waitUntil { activity.binding.opponentNameText.text == "Ana" }
        return activity
    }

    @Test
    fun voiceCallFromChatIsAnsweredThenEnded() {
        TestServer.signIn(ana)
        val chat = chatWith(bor)
        chat.bound(ActivityChatBinding::bind).voiceCallButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val call = Robolectric.buildActivity(CallActivity::class.java, nextStarted(chat)).setup().get()
        // Ringing shows once the call exists on the server, so callId is valid from here on.
        waitUntil { call.binding.callStatusText.text == call.getString(R.string.call_status_ringing) }
        val id = call.callId
        assertEquals("ringing", runBlocking { TestServer.apiFor(bor).incomingCall().body()!!.call!!.status })

        // Bor answers through the API as another phone would, so only CallActivity's polling can
        // notice.
        runBlocking { TestServer.apiFor(bor).answerCall(id, AnswerCallRequest(sdp())) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_500)) // to CallActivity's next poll
        // The duration becomes visible only once the call counts as connected.
        waitUntil { call.binding.callDurationText.visibility == View.VISIBLE }
        call.binding.endCallButton.performClick()
        waitUntil { call.isFinishing }
        // Ending on Ana's side must reach the server, checked from Bor's view of the call.
        assertEquals("ended", runBlocking { TestServer.apiFor(bor).getCall(id).body()!!.status })
    }

    @Test
    fun incomingVideoCallAcceptedShowsRemoteVideo() {
        val activity = incoming("video")
        activity.binding.acceptButton.performClick()
        // Both conditions are needed: the view can change before the server records the answer.
        waitUntil { activity.binding.remoteVideoView.visibility == View.VISIBLE && server.calls.last().status == "accepted" }
        // Accepting a video call must answer with a video section as well.
        assertTrue(server.calls.last().answerSdp!!.contains("m=video"))
        waitUntil { activity.binding.callDurationText.visibility == View.VISIBLE }
        // Accepting clears the incoming-call notification.
        assertNull(incomingNotification())
    }

    @Test
    fun incomingCallDeclined() {
        val activity = incoming("voice")
        activity.binding.declineButton.performClick()
        waitUntil { activity.isFinishing }
        assertEquals("declined", server.calls.last().status)
        assertNull(incomingNotification())
    }

    @Test
    fun callRowAppearsInChat() {
        // The call is created and ended before Bor opens the chat, so it was never answered.
        runBlocking {
            val id = TestServer.apiFor(ana).createCall(CreateCallRequest(bor.id, "voice", sdp())).body()!!.id
            TestServer.apiFor(ana).endCall(id)
        }
        TestServer.signIn(bor)
        val list = chatWith(ana).bound(ActivityChatBinding::bind).messagesList
        // The chat holds two rows, and the call row is the second.
        waitUntil { list.adapter.count == 2 }
        val row = list.adapter.getView(1, null, list).findViewById<TextView>(R.id.callEventLabel).text.toString()
        // An ended call that was never answered is labelled missed.
        assertTrue(row, row.startsWith("📞 " + RuntimeEnvironment.getApplication().getString(R.string.call_status_missed)))
        // Opening the chat marks the call as seen on the server.
        assertTrue(server.calls.last().seen)
    }

    @Test
    fun unavailableCalleeIsRefusedAndRingingTurnsMissed() {
        bor.unavailableForCalls = true
        // 409 is the server's refusal for a callee marked unavailable.
        assertEquals(409, runBlocking { TestServer.apiFor(ana).createCall(CreateCallRequest(bor.id, "voice", sdp())).code() })
        bor.unavailableForCalls = false
        // Inserted straight into the server's list and backdated 46 seconds, so it is old enough
        // for the server to stop ringing it.
        val call = Call(server.nextId(), ana.id, bor.id, "voice", sdp(), Instant.now().minusSeconds(46)).also { server.calls += it }
        // Asking for incoming calls reports nothing and turns the stale ringing call into missed
        // as a side effect.
        assertNull(runBlocking { TestServer.apiFor(bor).incomingCall().body()!!.call })
        assertEquals("missed", call.status)
    }
}
