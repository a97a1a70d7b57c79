/*
 * Runs a one-to-one voice or video call screen that rings, answers or places a call through a REST
 * backend and carries the media over WebRTC. Signalling works by polling: the caller's offer and
 * the callee's answer are exchanged as complete SDP texts through the call record, which is
 * re-read every 1.5 s to pick up status changes and, for outgoing calls, the answer. Incoming
 * calls go through loadIncomingCallInfo, onAcceptTapped, acceptCallWithMedia and
 * setupWebRtcAndAnswer. Outgoing calls go through startOutgoingCall, createOffer and
 * pollCallState. Both paths share initWebRtc, createLocalTracks and createPeerConnection, and
 * callEndedHandled is the single flag that stops a call from being ended or announced twice. A
 * live-location panel with an OSMDroid map and a compass needle pointing at the opponent runs its
 * own 4 s poll and sensor listener only while the panel is open and the screen is in the
 * foreground.
 */
package si.talrelio.hello.ui

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import coil.Coil
import coil.request.ImageRequest

import kotlinx.coroutines.launch

import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.CallInfo
import si.talrelio.hello.api.CallLocationEntry
import si.talrelio.hello.databinding.ActivityCallBinding
import si.talrelio.hello.util.CallForegroundService
import si.talrelio.hello.util.CallOverlay
import si.talrelio.hello.util.HelloMessagingService
import si.talrelio.hello.util.RemoteLog

class CallActivity : AppCompatActivity() {

    /**
     * The request code lets onRequestPermissionsResult ignore results from permission requests
     * this activity did not make with this code.
     */
    companion object {
        private const val REQUEST_CODE_PERMISSIONS = 200
    }

    /**
     * Internal rather than private so that code outside this class in the same module can reach
     * the views; it is assigned once in onCreate before any other member reads it.
     */
    internal lateinit var binding: ActivityCallBinding
    private lateinit var audioManager: AudioManager

    // "incoming" or "outgoing"
    private var mode = "outgoing"
    // For incoming calls: the call ID to accept/decline.
    internal var callId = -1
    // For outgoing calls: the callee's user ID.
    internal var calleeId = -1
    /**
     * Only filled for outgoing calls, from the launching intent; it is shown as the opponent name
     * until a poll returns the server's name.
     */
    private var calleeName = ""
    /**
     * Either "voice" or "video"; it decides whether the camera permission is requested, whether
     * video controls are shown and whether a capturer is created.
     */
    internal var callType = "voice"
    private var opponentName = ""
    /**
     * A null value means applyOpponentInfo leaves whatever image the avatar view already shows.
     */
    private var opponentAvatarUrl: String? = null

    /** "caller" or "callee" — set in applyOpponentInfo. */
    private var myRole = "caller"
    /**
     * Guards initLocationMap so the tile source and zoom are applied only the first time the panel
     * is opened.
     */
    private var locationMapInitialized = false
    /**
     * Read by onPause, onResume and onDestroy so that sensors, the map and location polling run
     * only while the panel is visible and the activity is in the foreground.
     */
    private var isLocationPanelOpen = false
    /** 0 = small (110dp × 150dp); 1 = half-screen; 2 = full-screen. */
    private var locationSizeStage = 0
    /** Last known position of the opponent. */
    private var lastOpponentLocation: GeoPoint? = null
    /** Direction from me to opponent, degrees clockwise from geographic north. */
    private var bearingToOpponentDegrees: Float? = null
    /** Device compass azimuth in degrees (0 = north, 90 = east) from TYPE_ACCELEROMETER + TYPE_MAGNETIC_FIELD. */
    private var deviceAzimuthDegrees = 0f
    /**
     * Kept so the infinite blink can be cancelled; it is null whenever tracking is stopped.
     */
    private var compassBlinkAnimator: ObjectAnimator? = null

    private var isMuted = false
    private var isSpeakerOn = false
    /**
     * Starts true because the local video track is enabled when it is created; toggleCamera flips
     * only the track's enabled flag.
     */
    private var isCameraOn = true

    // Prevents handleTerminalStatus from being called more than once.
    private var callEndedHandled = false

    /**
     * Internal together with pollRunnable, so other code in the module can start or stop the
     * status poll on this same main-thread handler.
     */
    internal val pollHandler = Handler(Looper.getMainLooper())
    /**
     * Each run re-posts itself, so a single post starts an endless 1.5 s loop that only
     * pollHandler.removeCallbacks(pollRunnable) ends. Posting it twice would give two interleaved
     * loops.
     */
    internal val pollRunnable: Runnable = object : Runnable {
        override fun run() {
            pollCallState()
            pollHandler.postDelayed(this, 1_500)
        }
    }
    // Periodically fetches and renders the opponent's live map position.
    private val locationPollHandler = Handler(Looper.getMainLooper())
    /**
     * post() runs the first refresh at once and each run then schedules the next one 4 s later,
     * until stopLocationTracking removes it.
     */
    private val locationPollRunnable = object : Runnable {
        override fun run() {
            refreshLocations()
            locationPollHandler.postDelayed(this, 4_000)
        }
    }
    // Latest accelerometer and magnetometer readings for sensor fusion.
    private val accelerometerReading = FloatArray(3)
    /**
     * Both arrays start as zeros, so the rotation matrix cannot be formed until both sensors have
     * reported at least once.
     */
    private val magnetometerReading = FloatArray(3)
    private var sensorManager: SensorManager? = null
    // Reusable listener instance so it can be registered and unregistered.
    private val sensorListener = object : SensorEventListener {
        // Both sensors deliver to this one listener. Each event overwrites only its own array, and
        // the orientation is then recomputed from the latest pair.
        override fun onSensorChanged(event: SensorEvent) {
            when (event.sensor.type) {
                Sensor.TYPE_ACCELEROMETER -> System.arraycopy(event.values, 0, accelerometerReading, 0, 3)
                Sensor.TYPE_MAGNETIC_FIELD -> System.arraycopy(event.values, 0, magnetometerReading, 0, 3)
            }
            val rotationMatrix = FloatArray(9)
            // getRotationMatrix returns false when the two vectors cannot define an orientation,
            // for example while the magnetometer array is still all zeros; the azimuth then keeps
            // its previous value.
            if (SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerReading, magnetometerReading)) {
                val orientation = FloatArray(3)
                SensorManager.getOrientation(rotationMatrix, orientation)
                // orientation[0] is the azimuth in radians in the range −π..π, so this yields
                // −180..180 degrees. updateCompassRotation normalises the result.
                deviceAzimuthDegrees = Math.toDegrees(orientation[0].toDouble()).toFloat()
                updateCompassRotation()
            }
        }
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit
    }

    /**
     * The three time-based loops (status poll, location poll and duration ticker) each use their
     * own handler, so removing one runnable never cancels another.
     */
    private val durationHandler = Handler(Looper.getMainLooper())
    /**
     * Null until ICE first connects; onIceStateChanged uses the null check so that the timer
     * starts only once and always counts from that first connection.
     */
    private var callConnectedAtMs: Long? = null
    private val durationRunnable = object : Runnable {
        override fun run() {
            // When no connection time is set, the runnable returns without re-posting, which ends
            // the loop.
            val connected = callConnectedAtMs ?: return
            // Whole seconds since connecting; 125 s gives mins 2 and secs 5, shown as "02:05".
            // Calls of an hour or more show minutes above 59, such as "75:00".
            val elapsed = (System.currentTimeMillis() - connected) / 1000
            val mins = elapsed / 60
            val secs = elapsed % 60
            binding.callDurationText.text = String.format("%02d:%02d", mins, secs)
            durationHandler.postDelayed(this, 1_000)
        }
    }

    /**
     * The WebRTC objects are created by initWebRtc and createLocalTracks and released together in
     * teardownWebRtc. The video-related ones stay null for voice calls or when no camera is found.
     */
    private var factory: PeerConnectionFactory? = null
    private var eglBase: EglBase? = null
    private var peerConnection: PeerConnection? = null
    private var videoCapturer: VideoCapturer? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var localAudioTrack: AudioTrack? = null
    private var localVideoTrack: VideoTrack? = null
    private var remoteVideoTrack: VideoTrack? = null
    private var audioSource: AudioSource? = null
    private var videoSource: VideoSource? = null
    /**
     * Stays empty when the server returns no TURN URIs; createPeerConnection passes whatever list
     * is here into its configuration.
     */
    private var iceServers: List<PeerConnection.IceServer> = emptyList()

    private var isLocalVideoFullscreen = false
    /**
     * Set before the answer is applied, so a following poll that still sees "accepted" does not
     * apply the answer a second time.
     */
    private var remoteDescriptionSet = false
    /**
     * Shared by the ICE-gathering callback and the 4 s fallback, so that onLocalSdpReady fires at
     * most once. The 10 s watchdog in onAcceptTapped also reads it.
     */
    private var localSdpSubmitted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Show over lock screen and turn the display on.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        // The binding has to be inflated before anything else here, because every later step and
        // every listener reads views through it.
        binding = ActivityCallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Missing extras fall back to an outgoing voice call.
        mode = intent.getStringExtra("mode") ?: "outgoing"
        callType = intent.getStringExtra("call_type") ?: "voice"

        // The avatar is moved before either flow starts, so the video views are not covered by the
        // centred name and avatar.
        if (callType == "video") {
            repositionAvatarForVideoCall()
        }

        // Wire click listeners.
        binding.declineButton.setOnClickListener { onDeclineTapped() }
        binding.acceptButton.setOnClickListener { onAcceptTapped() }

        binding.endCallButton.setOnClickListener { endCall() }
        binding.muteButton.setOnClickListener { toggleMute() }
        binding.speakerButton.setOnClickListener { toggleSpeaker() }
        binding.cameraToggleButton.setOnClickListener { toggleCamera() }
        binding.switchCameraButton.setOnClickListener { switchCamera() }
        binding.localVideoFullscreenButton.setOnClickListener { toggleLocalVideoFullscreen() }
        binding.localVideoCloseButton.setOnClickListener { closeLocalVideoPreview() }
        binding.localVideoRestoreButton.setOnClickListener { restoreLocalVideoPreview() }
        setupLocalVideoDrag()

        // Initialise the OSMDroid configuration before any tile can be requested.
        Configuration.getInstance().load(applicationContext, getSharedPreferences("osmdroid", MODE_PRIVATE))
        // The map's tile requests carry the app's package name as their user agent.
        Configuration.getInstance().userAgentValue = packageName
        binding.locationToggleButton.setOnClickListener { setLocationPanelVisible(true) }
        binding.locationCloseButton.setOnClickListener { setLocationPanelVisible(false) }
        binding.locationRestoreButton.setOnClickListener { setLocationPanelVisible(true) }
        binding.locationFullscreenButton.setOnClickListener { cycleLocationSize() }
        setupLocationDrag()

        // Incoming calls need a call ID from the intent, and outgoing calls need a callee ID. When
        // the ID is missing the activity finishes at once, and the return stops the rest of
        // onCreate from running against an unusable state.
        if (mode == "incoming") {
            callId = intent.getIntExtra("call_id", -1)
            if (callId == -1) { finish(); return }
            binding.cameraToggleButton.visibility = if (callType == "video") View.VISIBLE else View.GONE
            binding.switchCameraButton.visibility = if (callType == "video") View.VISIBLE else View.GONE
            showIncomingRingingUi()
            loadIncomingCallInfo()
        } else {
            calleeId = intent.getIntExtra("callee_id", -1)
            calleeName = intent.getStringExtra("callee_name") ?: ""
            // For outgoing calls callId stays −1 here, so pollCallState and refreshLocations
            // return without a request until something assigns it.
            if (calleeId == -1) { finish(); return }
            binding.cameraToggleButton.visibility = if (callType == "video") View.VISIBLE else View.GONE
            binding.switchCameraButton.visibility = if (callType == "video") View.VISIBLE else View.GONE
            opponentName = calleeName
            binding.opponentNameText.text = opponentName
            binding.callStatusText.text = getString(R.string.call_status_calling)
            // The outgoing path skips the ringing UI and shows the in-call controls straight away,
            // before any network request.
            showActiveControls()
            startOutgoingCall()
        }
    }

    override fun onBackPressed() {
        // callEndedHandled is the only signal checked here, so back navigates normally once the
        // call has ended, been declined or been hung up.
        if (callEndedHandled) {
            // Call is over — normal back behaviour.
            super.onBackPressed()
        } else {
            // Active call — bring the main screen to the front instead of navigating back in history.
            startActivity(Intent(this, MainActivity::class.java).apply {
                // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
                // new one, while this call activity stays alive in the back stack.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            })
        }
    }

    /**
     * Leaving the screen mid-call pauses the sensors, the map and the location poll, and shows a
     * floating overlay for this call ID and type.
     */
    override fun onPause() {
        super.onPause()
        if (isLocationPanelOpen) stopLocationTracking()
        if (!callEndedHandled) CallOverlay.show(this, callId, callType)
    }

    override fun onResume() {
        super.onResume()
        // The overlay and this screen are never shown at the same time; location tracking resumes
        // only if the panel was open when the screen was paused.
        CallOverlay.hide()
        if (isLocationPanelOpen) startLocationTracking()
    }

    /**
     * The status poll and duration ticker are removed before teardown, so no queued runnable
     * touches the released views afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isLocationPanelOpen) stopLocationTracking()
        CallOverlay.hide()
        pollHandler.removeCallbacks(pollRunnable)
        durationHandler.removeCallbacks(durationRunnable)
        teardownWebRtc()
    }

    // -----------------------------------------------------------------------
    // UI helpers
    // -----------------------------------------------------------------------

    private fun showIncomingRingingUi() {
        // Only one of the two control rows is visible at a time; showActiveControls reverses this
        // once the call is answered or placed.
        binding.incomingControlsRow.visibility = View.VISIBLE
        binding.activeControlsRow.visibility = View.GONE
        binding.callStatusText.text = if (callType == "video")
            getString(R.string.call_incoming_video) else getString(R.string.call_incoming_voice)
    }

    private fun showActiveControls() {
        binding.incomingControlsRow.visibility = View.GONE
        binding.activeControlsRow.visibility = View.VISIBLE
    }

    // -----------------------------------------------------------------------
    // Incoming call flow
    // -----------------------------------------------------------------------

    /** Fetch opponent info to show name/avatar while ringing. Starts polling only if still ringing. */
    private fun loadIncomingCallInfo() {
        // The call record supplies the opponent's name and avatar. A missing body silently leaves
        // the ringing UI as it is, and a network error finishes the screen.
        lifecycleScope.launch {
            try {
                val info = ApiClient.get(this@CallActivity)
                    .getCall(callId).body() ?: return@launch
                applyOpponentInfo(info)
                // A call that stopped ringing before this screen loaded is announced and closed
                // instead of being polled.
                if (info.status != "ringing") {
                    // Terminal status (missed, declined, etc.) — nothing to poll for.
                    handleTerminalStatus(info)
                } else {
                    // Polling starts only after the first read succeeds; its first run comes 1.5 s
                    // later and it picks up a hang-up by the caller.
                    pollHandler.postDelayed(pollRunnable, 1_500)
                }
            } catch (_: Exception) {
                Toast.makeText(this@CallActivity, getString(R.string.call_generic_error), Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    private fun onDeclineTapped() {
        // The ringing notification is cleared and polling stopped before the request, so no poll
        // can announce a status while declining.
        HelloMessagingService.cancelIncomingCallNotification(this)
        pollHandler.removeCallbacks(pollRunnable)
        lifecycleScope.launch {
            try {
                ApiClient.get(this@CallActivity).declineCall(callId)
            } catch (_: Exception) {}
            // The activity finishes whether or not the decline request succeeded.
            finish()
        }
    }

    /**
     * This is also re-entered from onRequestPermissionsResult after the user grants permission; at
     * that point permissionsNeeded is empty and the flow continues.
     */
    private fun onAcceptTapped() {
        HelloMessagingService.cancelIncomingCallNotification(this)

        val permissions = permissionsNeeded()
        if (permissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toTypedArray(), REQUEST_CODE_PERMISSIONS)
            return
        }

        showActiveControls()
        binding.callStatusText.text = getString(R.string.call_status_connecting)
        // acceptCallWithMedia runs asynchronously, so the watchdog below is scheduled right after
        // the request is launched, not after it completes.
        acceptCallWithMedia()

        // If no local SDP has been submitted after 10 s, ICE gathering stalled.
        // Show failure so the user isn't stuck on a spinner forever.
        Handler(Looper.getMainLooper()).postDelayed({
            // The check runs once, 10 s after accepting. If neither gathering nor the 4 s fallback
            // has produced a local SDP by then and the call is still live, the failure path shows
            // the error.
            if (!localSdpSubmitted && !callEndedHandled) {
                onSdpFailure("timeout", "no SDP after 10s")
            }
        }, 10_000)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for this screen's own request code are handled.
        if (requestCode != REQUEST_CODE_PERMISSIONS) return
        // An empty grant array is treated as a denial; when the user cancels the dialog the screen
        // closes with a toast.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            // The mode chooses which flow to resume, and both flows re-check the permissions
            // before they continue.
            if (mode == "incoming") onAcceptTapped() else startOutgoingCall()
        } else {
            Toast.makeText(this, getString(R.string.call_permission_denied), Toast.LENGTH_LONG).show()
            finish()
        }
    }

    /**
     * Recording audio is needed for every call. The camera is added only for video calls, so a
     * voice call never prompts for it.
     */
    private fun permissionsNeeded(): List<String> {
        val needed = mutableListOf<String>()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED) {
            needed.add(Manifest.permission.RECORD_AUDIO)
        }
        if (callType == "video" &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
            needed.add(Manifest.permission.CAMERA)
        }
        return needed
    }

    private fun acceptCallWithMedia() {
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@CallActivity)
                // The call record is read again at accept time, because it may have stopped
                // ringing while the permission dialog or the user was deciding.
                val info = api.getCall(callId).body() ?: return@launch
                // A call that is no longer ringing, or that has no caller offer yet, is handled as
                // ended, and no WebRTC objects are created.
                if (info.status != "ringing" || info.offer_sdp == null) {
                    handleTerminalStatus(info)
                    return@launch
                }
                setupWebRtcAndAnswer(info.offer_sdp)
            } catch (_: Exception) {
                Toast.makeText(this@CallActivity, getString(R.string.call_generic_error), Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    // -----------------------------------------------------------------------
    // Outgoing call flow
    // -----------------------------------------------------------------------

    private fun startOutgoingCall() {
        // Same permission gate as accepting; a granted result re-enters this method from
        // onRequestPermissionsResult.
        val permissions = permissionsNeeded()
        if (permissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toTypedArray(), REQUEST_CODE_PERMISSIONS)
            return
        }

        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@CallActivity)
                // TURN credentials are optional here: a null body gives an empty server list and
                // null username and password.
                val turnCreds = api.getTurnCredentials().body()
                initWebRtc(turnCreds?.uris ?: emptyList(), turnCreds?.username, turnCreds?.password)
                // Local tracks must exist before createPeerConnection adds them, and the peer
                // connection must exist before createOffer, so these four steps must run in this
                // order.
                createLocalTracks()
                // OutgoingCallSdpHandler is handed the final local offer text once, after ICE
                // gathering completes or the 4 s fallback fires.
                createPeerConnection(OutgoingCallSdpHandler(this@CallActivity))
                createOffer()
            } catch (_: Exception) {
                Toast.makeText(this@CallActivity, getString(R.string.call_generic_error), Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    // -----------------------------------------------------------------------
    // Polling – keeps status updated and triggers setRemoteDescription
    // when the other side accepts an outgoing call.
    // -----------------------------------------------------------------------

    internal fun pollCallState() {
        if (callId == -1) return
        // Each tick launches a separate coroutine. Network errors are swallowed, so one failed
        // request simply waits for the next tick.
        lifecycleScope.launch {
            try {
                val info = ApiClient.get(this@CallActivity).getCall(callId).body() ?: return@launch

                // Keep opponent name/avatar up to date once we know it.
                applyOpponentInfo(info)

                // Only the caller applies an answer, and only once: the server must report
                // "accepted" with answer text present, and remoteDescriptionSet must still be
                // false.
                if (mode == "outgoing" && info.status == "accepted" && !remoteDescriptionSet && info.answer_sdp != null) {
                    remoteDescriptionSet = true
                    setRemoteAnswer(info.answer_sdp)
                    binding.callStatusText.text = getString(R.string.call_status_connecting)
                }

                // Any status other than ringing or accepted, for example declined or missed, ends
                // the call through handleTerminalStatus, which also stops this poll.
                if (info.status != "ringing" && info.status != "accepted") {
                    handleTerminalStatus(info)
                }
            } catch (_: Exception) {}
        }
    }

    private fun repositionAvatarForVideoCall() {
        // Sizes are given in dp and converted to pixels; at density 2.75 the 64 dp avatar becomes
        // 176 px square.
        val dp = resources.displayMetrics.density
        val params = binding.opponentInfoContainer.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.TOP or Gravity.START
        params.topMargin = (24 * dp).toInt()
        params.marginStart = (20 * dp).toInt()
        binding.opponentInfoContainer.layoutParams = params
        val avatarSize = (64 * dp).toInt()
        binding.opponentAvatar.layoutParams = binding.opponentAvatar.layoutParams.apply {
            width = avatarSize
            height = avatarSize
        }
    }

    /** Applies opponent display info from any source (incoming/outgoing call response). */
    private fun applyOpponentInfo(info: CallInfo) {
        // This runs on every poll, so the name, avatar and myRole follow whatever the server
        // currently returns; myRole decides which side of the location response counts as "me".
        opponentName = info.opponent.name
        opponentAvatarUrl = info.opponent.avatar_url
        myRole = info.my_role
        binding.opponentNameText.text = opponentName
        if (opponentAvatarUrl != null) {
            val imageLoader = Coil.imageLoader(binding.opponentAvatar.context)
            val request = ImageRequest.Builder(binding.opponentAvatar.context)
                .data(opponentAvatarUrl)
                .target(binding.opponentAvatar)
                .build()
            // Coil loads the image asynchronously into the avatar view; a repeated poll enqueues
            // the same URL again.
            imageLoader.enqueue(request)
        }
    }

    /**
     * Updates the UI when the ICE connection state changes.
     * On CONNECTED/COMPLETED: stops "Connecting…" and starts the duration timer.
     * On FAILED: stops the timer and shows a failure message.
     */
    private fun onIceStateChanged(state: PeerConnection.IceConnectionState) {
        // Called on the main thread through runOnUiThread in the peer-connection observer, because
        // it changes views.
        when (state) {
            PeerConnection.IceConnectionState.CONNECTED,
            PeerConnection.IceConnectionState.COMPLETED -> {
                // COMPLETED can follow CONNECTED, and the null check keeps the second one from
                // starting another ticker loop.
                if (callConnectedAtMs == null) {
                    callConnectedAtMs = System.currentTimeMillis()
                    // Replace the status text with the duration timer.
                    binding.callStatusText.visibility = View.GONE
                    binding.callDurationText.visibility = View.VISIBLE
                    durationHandler.post(durationRunnable)
                }
            }
            // FAILED stops the timer and logs the failure but does not end the call, so the user
            // still has to hang up.
            PeerConnection.IceConnectionState.FAILED -> {
                if (!callEndedHandled) {
                    durationHandler.removeCallbacks(durationRunnable)
                    binding.callStatusText.visibility = View.VISIBLE
                    binding.callStatusText.text = getString(R.string.call_status_failed)
                    RemoteLog.send(
                        this, "error", "webrtc",
                        "ICE connection FAILED",
                        mapOf("call_id" to callId.toString(), "mode" to mode, "call_type" to callType),
                    )
                }
            }
            else -> {}
        }
    }

    /** Shows the final call status and finishes the activity shortly after. */
    private fun handleTerminalStatus(info: CallInfo) {
        // Always clear the notification and stop the duration timer, even if the
        // end of the call has already been handled.
        HelloMessagingService.cancelIncomingCallNotification(this)
        // The guard comes after these two steps, so a repeated terminal status still cancels the
        // notification and the ticker, while the UI and finish are handled only once.
        durationHandler.removeCallbacks(durationRunnable)
        if (callEndedHandled) return
        callEndedHandled = true
        // The status poll is stopped here, and the controls are hidden so the user cannot act
        // during the short delay before finishing.
        pollHandler.removeCallbacks(pollRunnable)

        // Only "declined" and "missed" have their own text; every other terminal status shows the
        // generic ended message.
        val announcement = when (info.status) {
            "declined" -> getString(R.string.call_status_declined)
            "missed" -> getString(R.string.call_status_missed)
            else -> getString(R.string.call_status_ended)
        }
        binding.callStatusText.text = announcement
        binding.activeControlsRow.visibility = View.GONE
        binding.incomingControlsRow.visibility = View.GONE

        // The 1.2 s delay leaves the announcement readable before onDestroy tears down WebRTC.
        Handler(Looper.getMainLooper()).postDelayed({ finish() }, 1_200)
    }

    // -----------------------------------------------------------------------
    // Actions
    // -----------------------------------------------------------------------

    private fun endCall() {
        // Sharing callEndedHandled with handleTerminalStatus means a hang-up and a server-reported
        // end cannot both run their end logic.
        if (callEndedHandled) return
        callEndedHandled = true
        pollHandler.removeCallbacks(pollRunnable)
        lifecycleScope.launch {
            try {
                // The server is told about the hang-up only when a call ID is known; either way
                // the activity finishes and onDestroy releases the media.
                if (callId != -1) ApiClient.get(this@CallActivity).endCall(callId)
            } catch (_: Exception) {}
            finish()
        }
    }

    // -----------------------------------------------------------------------
    // WebRTC setup
    // -----------------------------------------------------------------------

    private fun initWebRtc(turnUris: List<String>, username: String?, password: String?) {
        // One EGL context is shared by the encoder factory, the decoder factory, both renderers
        // and the capture thread, so it must be created first and released last.
        eglBase = EglBase.create()
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(applicationContext)
                .createInitializationOptions()
        )
        // The two true flags on the encoder factory turn on VP8 intel hardware encoding and H.264
        // high profile in the WebRTC library.
        factory = PeerConnectionFactory.builder()
            .setVideoEncoderFactory(DefaultVideoEncoderFactory(eglBase!!.eglBaseContext, true, true))
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglBase!!.eglBaseContext))
            .createPeerConnectionFactory()

        binding.remoteVideoView.init(eglBase!!.eglBaseContext, null)
        binding.localVideoView.init(eglBase!!.eglBaseContext, null)
        // This draws the local preview surface above the remote surface, which would otherwise
        // cover it.
        binding.localVideoView.setZOrderMediaOverlay(true)

        // Each TURN URI becomes its own ICE server with the same username and password; missing
        // credentials become empty strings.
        iceServers = turnUris.map { uri ->
            PeerConnection.IceServer.builder(uri)
                .setUsername(username ?: "")
                .setPassword(password ?: "")
                .createIceServer()
        }
    }

    private fun createLocalTracks() {
        // When initWebRtc did not run, the factory is null and no tracks are made.
        val f = factory ?: return

        // The foreground service is started before the microphone and camera are opened, so
        // capture continues while the screen is in the background.
        CallForegroundService.start(this, callType)

        // MODE_IN_COMMUNICATION for VoIP audio.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION

        audioSource = f.createAudioSource(MediaConstraints())
        localAudioTrack = f.createAudioTrack("audio0", audioSource)

        if (callType == "video") {
            // The front camera is preferred, and any camera is the fallback. With none, a video
            // call goes on with audio only and the local preview stays hidden.
            val enumerator = Camera2Enumerator(this)
            val cameraName = enumerator.deviceNames
                .firstOrNull { enumerator.isFrontFacing(it) }
                ?: enumerator.deviceNames.firstOrNull()
            if (cameraName != null) {
                videoCapturer = enumerator.createCapturer(cameraName, null)
                // The capturer delivers frames through this helper's own thread, and
                // teardownWebRtc disposes of it after the capturer.
                val surfaceHelper = SurfaceTextureHelper.create("CaptureThread", eglBase?.eglBaseContext)
                surfaceTextureHelper = surfaceHelper
                videoSource = f.createVideoSource(false)
                videoCapturer!!.initialize(surfaceHelper, this, videoSource!!.capturerObserver)
                // Requests 1280×720 at 30 fps; the camera may choose the closest format it
                // supports.
                videoCapturer!!.startCapture(1280, 720, 30)
                localVideoTrack = f.createVideoTrack("video0", videoSource)
                binding.localVideoContainer.visibility = View.VISIBLE
                // Only the local preview is mirrored, so the selfie view looks natural; the frames
                // sent to the peer are not mirrored.
                binding.localVideoView.setMirror(true)
                localVideoTrack?.addSink(binding.localVideoView)
            }
        }
    }

    private fun createPeerConnection(onLocalSdpReady: (String) -> Unit) {
        // Unified Plan matches the addTrack calls below, which add individual tracks rather than
        // whole streams.
        val rtcConfig = PeerConnection.RTCConfiguration(iceServers).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        }

        // Candidates are not sent one at a time. The complete local SDP, with all gathered
        // candidates embedded, is handed over once, so onIceCandidate has nothing to do.
        peerConnection = factory?.createPeerConnection(rtcConfig, object : PeerConnection.Observer {
            override fun onIceCandidate(candidate: IceCandidate) {}
            override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
            override fun onSignalingChange(state: PeerConnection.SignalingState) {}

            // The observer is called on a WebRTC thread, so view updates are moved to the UI
            // thread.
            override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
                runOnUiThread { onIceStateChanged(state) }
            }

            override fun onIceConnectionReceivingChange(receiving: Boolean) {}
            override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {
                // Gathering finishes only after a local description has been set, that is after
                // the offer or answer is applied locally, so the description read here already
                // includes the candidates.
                if (state == PeerConnection.IceGatheringState.COMPLETE && !localSdpSubmitted) {
                    localSdpSubmitted = true
                    peerConnection?.localDescription?.let { onLocalSdpReady(it.description) }
                }
            }
            override fun onAddStream(stream: MediaStream) {}
            override fun onRemoveStream(stream: MediaStream) {}
            override fun onDataChannel(channel: DataChannel) {}
            override fun onRenegotiationNeeded() {}

            // Only remote video tracks need a renderer; remote audio tracks play without being
            // attached to a view.
            override fun onAddTrack(receiver: RtpReceiver?, streams: Array<out MediaStream>) {
                val track = receiver?.track()
                if (track is VideoTrack) {
                    runOnUiThread {
                        remoteVideoTrack = track
                        binding.remoteVideoView.visibility = View.VISIBLE
                        track.addSink(binding.remoteVideoView)
                    }
                }
            }
        }) ?: return

        // The tracks are added right after creation and before any offer or answer, so they are
        // part of the negotiated session.
        localAudioTrack?.let { peerConnection?.addTrack(it) }
        localVideoTrack?.let { peerConnection?.addTrack(it) }

        // If ICE gathering hasn't hit COMPLETE within 4 s, submit whatever
        // local SDP is available.
        Handler(Looper.getMainLooper()).postDelayed({
            // If the local description is still null at 4 s, nothing is sent and the flag stays
            // false; on the answering side the 10 s watchdog then reports the failure.
            if (!localSdpSubmitted) {
                peerConnection?.localDescription?.let { sdp ->
                    localSdpSubmitted = true
                    onLocalSdpReady(sdp.description)
                }
            }
        }, 4_000)
    }

    private fun createOffer() {
        // Setting the offer as the local description starts ICE gathering, which later hands the
        // finished offer to the callback passed to createPeerConnection.
        peerConnection?.createOffer(object : SimpleSdpObserver("createOffer") {
            override fun onCreateSuccess(sdp: SessionDescription?) {
                // A null description has nothing to apply, so no local description is set and
                // gathering never starts.
                sdp ?: return
                peerConnection?.setLocalDescription(SimpleSdpObserver("setLocalDescription(offer)"), sdp)
            }
        }, MediaConstraints())
    }

    /**
     * This mirrors startOutgoingCall, but it applies the caller's offer before creating an answer,
     * because an answer can only be created against a remote offer.
     */
    private fun setupWebRtcAndAnswer(offerSdp: String) {
        // Fetch TURN creds, init WebRTC, then apply the remote offer and create an answer.
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(this@CallActivity)
                val turnCreds = api.getTurnCredentials().body()
                initWebRtc(turnCreds?.uris ?: emptyList(), turnCreds?.username, turnCreds?.password)
                createLocalTracks()
                createPeerConnection(LocalSdpAnswerHandler(this@CallActivity))
                peerConnection?.setRemoteDescription(
                    object : SimpleSdpObserver("setRemoteDescription(offer)") {
                        // The answer is created only after the offer has been applied; a failure
                        // goes to onSdpFailure through the base observer.
                        override fun onSetSuccess() {
                            createAnswer()
                        }
                    },
                    SessionDescription(SessionDescription.Type.OFFER, offerSdp)
                )
            } catch (_: Exception) {
                // Any exception during setup closes the screen without a message.
                finish()
            }
        }
    }

    internal fun createAnswer() {
        // Setting the answer locally starts ICE gathering, whose result reaches
        // LocalSdpAnswerHandler through the createPeerConnection callback.
        peerConnection?.createAnswer(object : SimpleSdpObserver("createAnswer") {
            override fun onCreateSuccess(sdp: SessionDescription?) {
                sdp ?: return
                peerConnection?.setLocalDescription(SimpleSdpObserver("setLocalDescription(answer)"), sdp)
            }
        }, MediaConstraints())
    }

    /**
     * Success needs no action: once the remote answer is set, ICE connects and onIceStateChanged
     * updates the UI.
     */
    private fun setRemoteAnswer(answerSdp: String) {
        peerConnection?.setRemoteDescription(
            SimpleSdpObserver("setRemoteDescription(answer)"),
            SessionDescription(SessionDescription.Type.ANSWER, answerSdp)
        )
    }

    // -----------------------------------------------------------------------
    // Media controls
    // -----------------------------------------------------------------------

    private fun toggleMute() {
        isMuted = !isMuted
        // Muting only disables the local audio track; the microphone source stays open.
        localAudioTrack?.setEnabled(!isMuted)
        binding.muteButton.text = if (isMuted) "🔇" else "🎤"
        binding.muteButton.alpha = if (isMuted) 0.5f else 1.0f
    }

    private fun toggleLocalVideoFullscreen() {
        val container = binding.localVideoContainer
        // Both layouts are set on the same FrameLayout params, so the full-screen flag and the
        // params must change together.
        isLocalVideoFullscreen = !isLocalVideoFullscreen
        val dp = resources.displayMetrics.density

        val params = container.layoutParams as FrameLayout.LayoutParams
        if (isLocalVideoFullscreen) {
            // Stretch to fill the entire window — end button overlays on top.
            params.width = FrameLayout.LayoutParams.MATCH_PARENT
            params.height = FrameLayout.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.FILL
            params.marginEnd = 0
            params.bottomMargin = 0
        } else {
            // Restore the small picture-in-picture window at the bottom-right.
            params.width = (110 * dp).toInt()
            params.height = (150 * dp).toInt()
            params.gravity = Gravity.BOTTOM or Gravity.END
            params.marginEnd = (16 * dp).toInt()
            params.bottomMargin = (24 * dp).toInt()
        }
        // Reset any drag translation so the layout gravity is the only positioning factor.
        container.translationX = 0f
        // Any drag offset is cleared; otherwise a dragged picture-in-picture window would stay
        // shifted after resizing.
        container.translationY = 0f
        container.layoutParams = params
    }

    /**
     * Hiding only changes visibility, and the track keeps rendering into the hidden view; the
     * restore button is the way to bring it back.
     */
    private fun closeLocalVideoPreview() {
        binding.localVideoContainer.visibility = View.GONE
        binding.localVideoRestoreButton.visibility = View.VISIBLE
    }

    private fun restoreLocalVideoPreview() {
        binding.localVideoContainer.visibility = View.VISIBLE
        binding.localVideoRestoreButton.visibility = View.GONE
    }

    // Stores the view and finger position at the start of a drag.
    private fun setupLocalVideoDrag() {
        // Drag origin coords for local video PiP.
        var initialX = 0f
        // These locals are captured by the listener lambda and keep the start position between
        // DOWN and MOVE events.
        var initialY = 0f
        var touchX = 0f
        var touchY = 0f
        binding.localVideoContainer.setOnTouchListener { view, event ->
            if (isLocalVideoFullscreen) return@setOnTouchListener false
            // The full-screen preview ignores drags. Returning true on DOWN is what lets the
            // following MOVE events arrive.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    initialX = view.x
                    initialY = view.y
                    touchX = event.rawX
                    touchY = event.rawY
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val parent = view.parent as View
                    // The maxima are never negative, so coerceIn always gets a valid range; with a
                    // 1080 px parent and a 330 px view, x is clamped to 0..750.
                    val maxX = (parent.width - view.width).toFloat().coerceAtLeast(0f)
                    val maxY = (parent.height - view.height).toFloat().coerceAtLeast(0f)
                    view.x = (initialX + (event.rawX - touchX)).coerceIn(0f, maxX)
                    view.y = (initialY + (event.rawY - touchY)).coerceIn(0f, maxY)
                    true
                }
                else -> false
            }
        }
    }

    // ── Live location ────────────────────────────────────────────────────────────

    private fun setLocationPanelVisible(visible: Boolean) {
        // Opening the panel always starts it small, at stage 0, whatever size it last had.
        isLocationPanelOpen = visible
        binding.locationContainer.visibility = if (visible) View.VISIBLE else View.GONE
        binding.locationRestoreButton.visibility =
            if (!visible) View.VISIBLE else View.GONE
        if (visible) {
            if (!locationMapInitialized) initLocationMap()
            locationSizeStage = 0
            applyLocationSizeStage()
            startLocationTracking()
        } else {
            stopLocationTracking()
        }
    }

    private fun initLocationMap() {
        locationMapInitialized = true
        binding.locationMapView.apply {
            // Multi-touch is off, and in the small stage touches are used to drag the panel
            // instead of panning the map.
            setTileSource(TileSourceFactory.MAPNIK)
            setMultiTouchControls(false)
            controller.setZoom(15.0)
        }
    }

    private fun startLocationTracking() {
        // Sensors are looked up again on each start; a device without one of them registers only
        // the other, and the azimuth then stays at its last value.
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.also {
            sensorManager?.registerListener(sensorListener, it, SensorManager.SENSOR_DELAY_UI)
        }
        sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.also {
            sensorManager?.registerListener(sensorListener, it, SensorManager.SENSOR_DELAY_UI)
        }
        binding.locationCompassOverlay.visibility = View.VISIBLE
        // Any earlier animator is cancelled first, so reopening the panel never leaves two blink
        // animations running.
        compassBlinkAnimator?.cancel()
        // The needle's alpha swings between 1 and 0.35 every 700 ms and reverses direction
        // forever, until stopLocationTracking cancels it.
        compassBlinkAnimator = ObjectAnimator.ofFloat(binding.locationCompassOverlay, View.ALPHA, 1f, 0.35f).apply {
            duration = 700L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
        // The MapView follows this screen's lifecycle through these paired onResume and onPause
        // calls.
        binding.locationMapView.onResume()
        locationPollHandler.post(locationPollRunnable)
    }

    private fun stopLocationTracking() {
        sensorManager?.unregisterListener(sensorListener)
        compassBlinkAnimator?.cancel()
        compassBlinkAnimator = null
        // Alpha is reset to 1 because the cancelled animator may have stopped part-way through a
        // fade.
        binding.locationCompassOverlay.alpha = 1f
        binding.locationMapView.onPause()
        locationPollHandler.removeCallbacks(locationPollRunnable)
    }

    private fun refreshLocations() {
        if (callId == -1) return
        lifecycleScope.launch {
            try {
                // The response holds separate caller and callee entries; myRole, set from the call
                // record, chooses which one is this device.
                val locData = ApiClient.get(this@CallActivity)
                    .getCallLocations(callId).body() ?: return@launch
                // Pick our own and the opponent's entry based on our role.
                val me: CallLocationEntry
                val opp: CallLocationEntry
                if (myRole == "caller") {
                    me = locData.caller
                    opp = locData.callee
                } else {
                    me = locData.callee
                    opp = locData.caller
                }
                val myLat = me.lat
                val myLng = me.lng
                val oppLat = opp.lat
                val oppLng = opp.lng
                // If any coordinate is missing, the problem is logged and the map and compass keep
                // their previous state.
                if (myLat == null || myLng == null || oppLat == null || oppLng == null) {
                    RemoteLog.send(
                        this@CallActivity, "warning", "location",
                        "Missing lat/lng in /calls/locations response",
                        mapOf(
                            "call_id" to callId.toString(),
                            "my_role" to myRole,
                            "self_lat_null" to (myLat == null).toString(),
                            "self_lng_null" to (myLng == null).toString(),
                            "other_lat_null" to (oppLat == null).toString(),
                            "other_lng_null" to (oppLng == null).toString(),
                        ),
                    )
                    return@launch
                }

                val myPoint = GeoPoint(myLat, myLng)
                val oppPoint = GeoPoint(oppLat, oppLng)
                lastOpponentLocation = oppPoint

                // Clearing the overlays removes every overlay on the map, and then exactly two
                // markers are added again on each refresh.
                binding.locationMapView.overlays.clear()
                binding.locationMapView.overlays.add(Marker(binding.locationMapView).apply {
                    position = myPoint
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                    title = getString(R.string.location_marker_me)
                })
                binding.locationMapView.overlays.add(Marker(binding.locationMapView).apply {
                    position = oppPoint
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                    title = opponentName
                })
                // The map follows the opponent, not this device, and keeps the zoom chosen when
                // the map was first set up.
                binding.locationMapView.controller.setCenter(oppPoint)
                binding.locationMapView.invalidate()

                // Compute the bearing to the opponent, then update the compass with the current azimuth.
                val locA = Location("").apply { latitude = myLat; longitude = myLng }
                val locB = Location("").apply { latitude = oppLat; longitude = oppLng }
                // bearingTo gives −180..180 degrees east of true north; storing it and recomputing
                // here means the needle also reacts to new bearings, not only to sensor events.
                updateCompassRotation(newBearing = locA.bearingTo(locB))
            } catch (e: Exception) {
                // Errors, including parsing failures, are only logged, and the poll keeps running.
                RemoteLog.send(
                    this@CallActivity, "error", "location",
                    "refreshLocations failed: ${e.message}",
                    mapOf("call_id" to callId.toString(), "my_role" to myRole),
                )
            }
        }
    }

    // ── Compass ──────────────────────────────────────────────────────────────────

    /**
     * Recomputes the compass needle rotation from [bearingToOpponentDegrees] and
     * the current [deviceAzimuthDegrees]. Pass a non-null [newBearing] to update
     * the bearing before recomputing; pass null to just recompute from the last value.
     * Silently returns if no bearing has been received yet.
     */
    private fun updateCompassRotation(newBearing: Float? = null) {
        // Sensor events call this without a bearing and only reuse the stored one.
        newBearing?.let { bearingToOpponentDegrees = it }
        val bearing = bearingToOpponentDegrees ?: return
        // Adding 360 before the modulo keeps the result in 0..360: bearing 30 with azimuth 90
        // gives 300, and bearing −170 with azimuth 170 gives 20.
        binding.locationCompassOverlay.rotation = ((bearing - deviceAzimuthDegrees) + 360f) % 360f
    }

    // ── Location panel size stages ────────────────────────────────────────────────

    private fun cycleLocationSize() {
        // The stages cycle 0 → 1 → 2 → 0; dragging is possible only in stage 0.
        locationSizeStage = (locationSizeStage + 1) % 3
        applyLocationSizeStage()
    }

    private fun applyLocationSizeStage() {
        val container = binding.locationContainer
        val dp = resources.displayMetrics.density
        val dm = resources.displayMetrics
        val params = container.layoutParams as FrameLayout.LayoutParams
        when (locationSizeStage) {
            0 -> {
                params.width = (110 * dp).toInt()
                params.height = (150 * dp).toInt()
                params.gravity = Gravity.BOTTOM or Gravity.START
                params.marginStart = (16 * dp).toInt()
                params.bottomMargin = (24 * dp).toInt()
            }
            1 -> {
                // Stage 1 uses the raw display pixels; on a 1080×2340 screen the panel is
                // 1080×1170 and anchored bottom-start.
                params.width = dm.widthPixels
                params.height = dm.heightPixels / 2
                params.gravity = Gravity.BOTTOM or Gravity.START
                params.marginStart = 0
                params.bottomMargin = 0
            }
            else -> {
                params.width = FrameLayout.LayoutParams.MATCH_PARENT
                params.height = FrameLayout.LayoutParams.MATCH_PARENT
                params.gravity = Gravity.FILL
                params.marginStart = 0
                params.bottomMargin = 0
            }
        }
        // The drag offset is cleared so that gravity and margins alone position the panel at its
        // new size.
        container.translationX = 0f
        container.translationY = 0f
        container.layoutParams = params
    }

    // ── Location panel drag ───────────────────────────────────────────────────────

    /**
     * Captures touch on the OSMDroid MapView and drags the locationContainer by
     * tracking how far the raw touch point has travelled since ACTION_DOWN.
     * Only active in stage 0 (small).
     */
    private fun setupLocationDrag() {
        val container = binding.locationContainer
        var initialX = 0f
        var initialY = 0f
        var touchX = 0f
        var touchY = 0f
        // The listener sits on the map, not on the container. Returning true in stage 0 consumes
        // the touch, so the map does not pan; returning false in larger stages leaves touches to
        // the map.
        binding.locationMapView.setOnTouchListener { _, event ->
            if (locationSizeStage != 0) return@setOnTouchListener false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    initialX = container.x
                    initialY = container.y
                    touchX = event.rawX
                    touchY = event.rawY
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val parent = container.parent as View
                    // Same clamping as the video preview: a non-negative maximum keeps coerceIn
                    // valid, and the panel stays inside its parent.
                    val maxX = (parent.width - container.width).toFloat().coerceAtLeast(0f)
                    val maxY = (parent.height - container.height).toFloat().coerceAtLeast(0f)
                    container.x = (initialX + (event.rawX - touchX)).coerceIn(0f, maxX)
                    container.y = (initialY + (event.rawY - touchY)).coerceIn(0f, maxY)
                    true
                }
                else -> false
            }
        }
    }

    // -----------------------------------------------------------------------
    // In-call controls
    // -----------------------------------------------------------------------

    private fun toggleSpeaker() {
        isSpeakerOn = !isSpeakerOn
        // This routes call audio between the loudspeaker and the earpiece; teardownWebRtc turns
        // the speaker off again.
        audioManager.isSpeakerphoneOn = isSpeakerOn
        binding.speakerButton.text = if (isSpeakerOn) "🔊" else "🔈"
        binding.speakerButton.alpha = if (isSpeakerOn) 1.0f else 0.5f
    }

    private fun toggleCamera() {
        isCameraOn = !isCameraOn
        // Only the track is disabled, so the camera keeps capturing; with no video track this
        // changes just the button.
        localVideoTrack?.setEnabled(isCameraOn)
        binding.cameraToggleButton.text = if (isCameraOn) "🎥" else "🚫"
        binding.cameraToggleButton.alpha = if (isCameraOn) 1.0f else 0.5f
    }

    /**
     * switchCamera only works for camera capturers. For voice calls, or without a camera, the safe
     * cast yields null and nothing happens.
     */
    private fun switchCamera() {
        (videoCapturer as? CameraVideoCapturer)?.switchCamera(null)
    }

    // -----------------------------------------------------------------------
    // Teardown
    // -----------------------------------------------------------------------

    private fun teardownWebRtc() {
        // The order follows WebRTC ownership: capture stops before the capturer and its helper are
        // disposed, tracks go before their sources, and the peer connection is closed before it is
        // disposed.
        CallForegroundService.stop(this)
        // stopCapture can throw, and it is wrapped so that the remaining releases still run.
        try { videoCapturer?.stopCapture() } catch (_: Exception) {}
        videoCapturer?.dispose()
        surfaceTextureHelper?.dispose()
        localVideoTrack?.dispose()
        videoSource?.dispose()
        localAudioTrack?.dispose()
        audioSource?.dispose()
        peerConnection?.close()
        peerConnection?.dispose()
        // The renderers and the factory are released before the EGL context they all use.
        binding.remoteVideoView.release()
        binding.localVideoView.release()
        factory?.dispose()
        eglBase?.release()
        // Audio routing and mode go back to normal after MODE_IN_COMMUNICATION was set in
        // createLocalTracks.
        audioManager.isSpeakerphoneOn = false
        audioManager.mode = AudioManager.MODE_NORMAL
    }

    // -----------------------------------------------------------------------
    // WebRTC observers
    // -----------------------------------------------------------------------

    private fun onSdpFailure(stage: String, error: String?) {
        // Once the call has ended, late SDP errors are ignored. Otherwise the error is shown and
        // logged, but the call is not ended.
        if (callEndedHandled) return
        // The stage label identifies the failed step, for example "WebRTC [createAnswer]: …".
        val msg = "WebRTC [$stage]: ${error ?: "unknown error"}"
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        binding.callStatusText.text = getString(R.string.call_status_failed)
        RemoteLog.send(
            this, "error", "webrtc", msg,
            mapOf("stage" to stage, "call_id" to callId.toString(),
                "mode" to mode, "call_type" to callType),
        )
    }

    /**
     * Subclasses override only the success callbacks. Both failure callbacks come from a WebRTC
     * thread and are moved to the UI thread before onSdpFailure touches views.
     */
    open inner class SimpleSdpObserver(private val stage: String = "sdp") : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription?) {}
        override fun onSetSuccess() {}
        override fun onCreateFailure(error: String?) {
            runOnUiThread { onSdpFailure(stage, error) }
        }
        override fun onSetFailure(error: String?) {
            runOnUiThread { onSdpFailure(stage, error) }
        }
    }
}
