/*
 * Shows a one-to-one chat with the user given by the "user_id" extra and lets the user send text,
 * photo and voice messages, start calls, set auto-delete and play turn-based games. While the
 * screen is resumed, a main-thread loop runs every 4 seconds; each tick fetches the message
 * thread, the call history and any current game, and RowAdapter gets a rebuilt list of day
 * separators, messages and call events. Every send path (text, compressed photo from the picker or
 * camera, voice clip of up to 60 seconds) reloads the thread on success. myUserId decides which
 * messages are drawn as own and which game checks pass. The recording fields are set together in
 * startRecording and cleared together in resetRecordingUi. onPause stops the loop, discards any
 * recording in progress and stops playback.
 */
package si.talrelio.hello.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import coil.load

import java.io.File

import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.SetAutoDeleteRequest
import si.talrelio.hello.api.CreateGameRequest
import si.talrelio.hello.api.Game
import si.talrelio.hello.api.SendMessageRequest
import si.talrelio.hello.databinding.ActivityChatBinding
import si.talrelio.hello.databinding.DialogChooseGameBinding
import si.talrelio.hello.util.ChatRow
import si.talrelio.hello.util.NewMessageTracker
import si.talrelio.hello.util.PhotoSaver
import si.talrelio.hello.util.TimeFormat
import si.talrelio.hello.util.ImageViewer
import si.talrelio.hello.util.buildChatRows
import si.talrelio.hello.util.compressImageToCacheFile
import si.talrelio.hello.util.extractYoutubeVideoId
import si.talrelio.hello.util.flashNewMessage
import si.talrelio.hello.util.formatDuration
import si.talrelio.hello.util.youtubeThumbnailUrl
import si.talrelio.hello.util.youtubeWatchUrl

class ChatActivity : AppCompatActivity() {

    /**
     * Assigned first in onCreate; every view access below goes through it.
     */
    internal lateinit var binding: ActivityChatBinding
    /**
     * Created with an empty list in onCreate; load() swaps its rows wholesale on each poll.
     */
    private lateinit var adapter: RowAdapter

    /**
     * -1 means no partner; onCreate finishes the screen on that value, so every later request uses
     * a real id.
     */
    internal var otherUserId: Int = -1
    /**
     * Holds the default title string until person() answers with the real name. Incoming messages
     * use it as the sender label, and the game banner and invite dialog use it when the game has
     * no opponent name.
     */
    private var otherUserName: String = ""
    /**
     * Runs the poll loop on the main thread; onPause removes everything queued on it.
     */
    private val pollHandler = Handler(Looper.getMainLooper())
    /**
     * Remembers earlier thread contents so that each fetch yields only the ids that were not seen
     * before; those ids flash once.
     */
    private val newMessageTracker = NewMessageTracker()

    // Voice message state
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Set together with mediaRecorder only after the recorder has started; resetRecordingUi clears
     * both.
     */
    private var recordingFile: File? = null
    /**
     * Gates both the ticker and the mic button, which stops the clip when this is true and starts
     * one when it is false.
     */
    private var isRecording = false
    /**
     * Wall-clock milliseconds at recording start; the ticker and stopRecordingAndSend derive whole
     * elapsed seconds from it.
     */
    private var recordingStartTime: Long = 0L
    /**
     * At most one player exists; stopPlayback releases the old one before togglePlayback creates
     * another.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Message id whose clip is loaded or playing, or null; getView compares it to choose the play
     * or pause icon.
     */
    private var currentlyPlayingMessageId: Int? = null
    /**
     * Drives recordingTicker; resetRecordingUi removes all its callbacks, which ends the ticking.
     */
    private val recordingHandler = Handler(Looper.getMainLooper())
    // Target URI for the camera capture (TakePicture writes into it).
    private var pendingCameraUri: Uri? = null
    /**
     * Stays null until me() returns, in onCreate or in a later load(). Until then no message counts
     * as own (no delete button, shown under the other name), and every game check against this id
     * fails.
     */
    private var myUserId: Int? = null

    // Game state
    internal var currentGame: Game? = null
    /**
     * Id of the last pending game whose invite the poll already showed. Keeping it stops the
     * dialog from reopening every 4 seconds for the same game; -1 means none yet.
     */
    private var lastSeenGameId = -1

    /**
     * Handles the answer to the microphone prompt; on a grant, recording starts right away without
     * a second tap.
     */
    private val requestMicPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            startRecording()
        } else {
            Toast.makeText(this, getString(R.string.microphone_permission_denied), Toast.LENGTH_SHORT).show()
        }
    }

    // Photo messaging: pick an image with the system photo picker.
    private val pickImage = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        if (uri != null) sendPhotoMessage(uri)
    }

    // Camera capture writes the taken photo into a FileProvider URI supplied up front.
    private val takePicture = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        val uri = pendingCameraUri
        // TakePicture reports false when the user backs out. The uri comes from the field, which
        // onCreate restores when the screen was recreated while the camera was open.
        if (success && uri != null) {
            sendPhotoMessage(uri)
        }
    }

    /**
     * Handles the answer to the camera prompt; on a grant, the camera opens without a second tap.
     */
    private val requestCameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            launchCamera()
        } else {
            Toast.makeText(this, getString(R.string.camera_permission_denied), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Refreshes the duration label every 500 ms and ends the clip at 60 seconds by sending it.
     */
    private val recordingTicker = object : Runnable {
        override fun run() {
            // A tick that runs after recording ended does nothing and posts no follow-up.
            if (!isRecording) return
            // Integer division floors, so 59,999 ms reads as 59 and the automatic stop fires on
            // the first tick at or after 60,000 ms, at most 500 ms late.
            val elapsedSeconds = ((System.currentTimeMillis() - recordingStartTime) / 1000).toInt()
            binding.recordingDurationText.text = "● " + formatDuration(elapsedSeconds)
            if (elapsedSeconds >= 60) {
                stopRecordingAndSend()
            } else {
                recordingHandler.postDelayed(this, 500)
            }
        }
    }

    /**
     * Builds the views, reads the extras and wires the buttons. It then starts three independent
     * requests (markCallsSeen, me, person) whose completion order is not fixed. Polling starts
     * later, in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A camera capture started by an earlier instance of this screen still writes into its uri.
        pendingCameraUri = savedInstanceState?.getString("pending_camera_uri")?.let(Uri::parse)
        // A missing extra yields -1; the screen then closes before any listener or request is set
        // up.
        otherUserId = intent.getIntExtra("user_id", -1)
        if (otherUserId == -1) {
            finish()
            return
        }
        // Optional text placed in the input box; it is not sent until the user taps send.
        intent.getStringExtra("prefill_text")?.let {
            binding.messageInput.setText(it)
        }
        // The result is not used and errors are swallowed, so a failure leaves the screen usable.
        lifecycleScope.launch {
            try {
                ApiClient.get(this@ChatActivity).markCallsSeen(otherUserId)
            } catch (e: Exception) { }
        }
        otherUserName = getString(R.string.chat_default_title)
        binding.chatTitle.text = otherUserName
        // Starts empty; the first poll tick fills it.
        adapter = RowAdapter(mutableListOf())
        binding.messagesList.adapter = adapter
        binding.sendButton.setOnClickListener { send() }
        binding.micButton.setOnClickListener { onMicButtonClick() }
        binding.cancelRecordingButton.setOnClickListener { cancelRecording() }
        binding.attachPhotoButton.setOnClickListener { showAttachPhotoDialog() }
        binding.gameButton.setOnClickListener { onGameButtonClick() }
        binding.gameBanner.setOnClickListener { onGameBannerClick() }
        binding.voiceCallButton.setOnClickListener { startCall("voice") }
        binding.videoCallButton.setOnClickListener { startCall("video") }
        binding.autoDeleteButton.setOnClickListener { showAutoDeleteDialog() }
        // Get my own user id
        lifecycleScope.launch {
            try {
                // A failed call or an empty body leaves myUserId null; load() then asks again on
                // each poll.
                val me = ApiClient.get(this@ChatActivity).me().body()
                myUserId = me?.id
            } catch (e: Exception) { }
        }
        lifecycleScope.launch {
            try {
                // Replaces the default title with the partner's name. A null body or an error
                // keeps the default.
                val person = ApiClient.get(this@ChatActivity).person(otherUserId).body()
                if (person != null) {
                    otherUserName = person.name
                    binding.chatTitle.text = otherUserName
                    // The avatar appears only when the person has a url; tapping it opens the
                    // image in the full viewer.
                    person.avatar_url?.let { url ->
                        binding.chatAvatar.load(url)
                        binding.chatAvatar.visibility = View.VISIBLE
                        binding.chatAvatar.setOnClickListener { ImageViewer.show(this@ChatActivity, url) }
                    }
                    // Redraws rows that were bound before the name arrived, because incoming rows
                    // show otherUserName as the sender.
                    adapter.notifyDataSetChanged()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Keeps the camera target across recreation; the key must match the one onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("pending_camera_uri", pendingCameraUri?.toString())
    }

    /**
     * Each resume starts one poll loop, and onPause removes it, so a resumed screen has a single
     * loop.
     */
    override fun onResume() {
        super.onResume()
        startPolling()
    }

    override fun onPause() {
        super.onPause()
        // Dropping the queued runnable ends the loop, because each tick reposts itself.
        pollHandler.removeCallbacksAndMessages(null)
        // A clip cannot go on recording in the background; cancelling deletes it without sending.
        if (isRecording) {
            cancelRecording()
        }
        // Any voice clip stops when the screen leaves the foreground.
        stopPlayback()
    }

    /**
     * The first tick runs at once and the next ones 4,000 ms apart. load and loadGame only launch
     * coroutines and return, so the delay is counted from the launch, not from the responses.
     */
    private fun startPolling() {
        pollHandler.post(object : Runnable {
            override fun run() {
                load()
                loadGame()
                pollHandler.postDelayed(this, 4_000)
            }
        })
    }

    /**
     * Fetches the game with this partner and mirrors it in currentGame and the banner; a null game
     * hides the banner. The invite dialog opens only for a pending game where the current user is
     * player O and whose id differs from lastSeenGameId. Example: game 12 arrives pending with
     * player_o_id equal to myUserId and lastSeenGameId at -1, so the dialog shows and 12 is
     * stored; the next tick sees 12 again and shows nothing.
     */
    private fun loadGame() {
        lifecycleScope.launch {
            try {
                val game = ApiClient.get(this@ChatActivity).gameWithUser(otherUserId).body()?.game
                currentGame = game
                updateGameBanner(game)
                if (game != null && game.status == "pending" && game.player_o_id == myUserId && game.id != lastSeenGameId) {
                    lastSeenGameId = game.id
                    showGameInviteDialog(game)
                }
            } catch (e: Exception) { }
        }
    }

    /**
     * Picks one of three texts: an invite text for any pending game, whoever sent it, and
     * otherwise your-turn or waiting, depending on whether current_turn_user_id equals myUserId.
     */
    private fun updateGameBanner(game: Game?) {
        if (game == null) {
            binding.gameBanner.visibility = View.GONE
            return
        }
        // The game's opponent name wins; the chat partner's name is the fallback.
        val opponentName = game.opponent?.name ?: otherUserName
        binding.gameBanner.visibility = View.VISIBLE
        binding.gameBannerText.text = when {
            game.status == "pending" -> getString(R.string.game_banner_invite, opponentName)
            game.current_turn_user_id == myUserId -> getString(R.string.game_banner_your_turn, opponentName)
            else -> getString(R.string.game_banner_waiting_turn, opponentName)
        }
    }

    /**
     * Only the invited player of a pending game gets accept and decline. The inviter and both
     * players of a running game go straight to the game screen.
     */
    private fun onGameBannerClick() {
        val game = currentGame ?: return
        if (game.status == "pending" && game.player_o_id == myUserId) {
            showGameInviteDialog(game)
        } else {
            openGame(game.id)
        }
    }

    /**
     * With a game already present, the button acts like the banner. Without one, it shows a
     * chooser with four game types.
     */
    private fun onGameButtonClick() {
        val existing = currentGame
        if (existing != null) {
            if (existing.status == "pending" && existing.player_o_id == myUserId) {
                showGameInviteDialog(existing)
            } else {
                openGame(existing.id)
            }
            return
        }

        val dialogBinding = DialogChooseGameBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .create()

        // Local helper that captures the dialog so it can close it before the request. Any
        // unsuccessful response shows the friends-only message.
        fun startGame(type: String) {
            dialog.dismiss()
            lifecycleScope.launch {
                try {
                    val response = ApiClient.get(this@ChatActivity).createGame(CreateGameRequest(otherUserId, type))
                    if (response.isSuccessful) {
                        // These refreshes run on their own coroutines; the game from the response
                        // is applied directly below, so the banner and game screen do not wait for
                        // them.
                        load()
                        loadGame()
                        val game = response.body(); if (game != null) { currentGame = game; updateGameBanner(game); openGame(game.id) }
                    } else Toast.makeText(this@ChatActivity, getString(R.string.game_friends_only), Toast.LENGTH_SHORT).show()
                } catch (e: Exception) { }
            }
        }

        dialogBinding.chooseConnect4Button.setOnClickListener { startGame("connect4") }
        dialogBinding.chooseTicTacToeButton.setOnClickListener { startGame("tictactoe") }
        dialogBinding.chooseChessButton.setOnClickListener { startGame("chess") }
        dialogBinding.chooseBackgammonButton.setOnClickListener { startGame("backgammon") }
        dialogBinding.cancelChooseGameButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Asks for confirmation, then starts CallActivity as the caller, with the partner's id and
     * name and the call type.
     */
    private fun startCall(type: String) {
        val confirmMessage = getString(R.string.call_confirm_message, otherUserName)
        // Any type other than "video" gets the voice label.
        val buttonLabel = if (type == "video") getString(R.string.video_call_button) else getString(R.string.voice_call_button)
        AlertDialog.Builder(this)
            .setMessage(confirmMessage)
            .setPositiveButton(buttonLabel) { _, _ ->
                val intent = Intent(this, CallActivity::class.java)
                intent.putExtra("mode", "outgoing")
                intent.putExtra("callee_id", otherUserId)
                intent.putExtra("callee_name", otherUserName)
                intent.putExtra("call_type", type)
                startActivity(intent)
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * Lets the user pick how long messages in this chat are kept. The selection is the one the
     * server reports now.
     */
    private fun showAutoDeleteDialog() {
        val labels = arrayOf<CharSequence>(
            getString(R.string.auto_delete_off),
            getString(R.string.auto_delete_1_hour),
            getString(R.string.auto_delete_1_day),
            getString(R.string.auto_delete_1_week),
            getString(R.string.auto_delete_30_days)
        )
        // Parallel to labels: index i of labels names secondsOptions[i], for example index 2 is
        // 86,400 seconds, one day; 0 is off.
        val secondsOptions = intArrayOf(0, 3_600, 86_400, 604_800, 2_592_000)

        lifecycleScope.launch {
            // The current setting is fetched first; an error or missing value counts as 0, which
            // is off.
            val current = try {
                ApiClient.get(this@ChatActivity).getAutoDelete(otherUserId).body()?.auto_delete_seconds ?: 0
            } catch (e: Exception) { 0 }
            // A stored value that is not in the list, such as 7,200, gives indexOf -1, so "off" is
            // preselected.
            val checkedIndex = secondsOptions.indexOf(current).takeIf { it >= 0 } ?: 0

            AlertDialog.Builder(this@ChatActivity)
                .setTitle(getString(R.string.auto_delete_dialog_title))
                .setSingleChoiceItems(labels, checkedIndex) { dialog, which ->
                    dialog.dismiss()
                    // Sends the seconds for the tapped row; the response is not read and nothing
                    // is reloaded.
                    lifecycleScope.launch {
                        try {
                            ApiClient.get(this@ChatActivity).setAutoDelete(otherUserId, SetAutoDeleteRequest(secondsOptions[which]))
                        } catch (e: Exception) { }
                    }
                }
                .setNegativeButton(getString(R.string.cancel), null)
                .show()
        }
    }

    /**
     * Any type other than backgammon, connect4 or chess gets the tic-tac-toe label. The dialog
     * cannot be dismissed by tapping outside it, so the user must accept or decline.
     */
    private fun showGameInviteDialog(game: Game) {
        val opponentName = game.opponent?.name ?: otherUserName
        val typeLabel = when (game.type) {
            "backgammon" -> getString(R.string.game_type_backgammon)
            "connect4" -> getString(R.string.game_type_connect4)
            "chess" -> getString(R.string.game_type_chess)
            else -> getString(R.string.game_type_tictactoe)
        }
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.game_invite_title))
            .setMessage(getString(R.string.game_invite_message, opponentName, typeLabel))
            .setPositiveButton(getString(R.string.game_accept)) { _, _ ->
                lifecycleScope.launch {
                    try {
                        // The game screen opens only after the accept call has returned, following
                        // two refreshes that are started but not awaited.
                        ApiClient.get(this@ChatActivity).acceptGame(game.id)
                        load()
                        loadGame()
                        openGame(game.id)
                    } catch (e: Exception) { }
                }
            }
            .setNegativeButton(getString(R.string.game_decline)) { _, _ ->
                lifecycleScope.launch {
                    try {
                        // Declining reloads the thread and the game, which lets the banner drop a
                        // game the server no longer returns.
                        ApiClient.get(this@ChatActivity).declineGame(game.id)
                        load()
                        loadGame()
                    } catch (e: Exception) { }
                }
            }
            .setCancelable(false)
            .show()
    }

    /**
     * GameActivity receives the id as "game_id".
     */
    internal fun openGame(gameId: Int) {
        startActivity(Intent(this, GameActivity::class.java).putExtra("game_id", gameId))
    }

    /**
     * Fetches the thread; on an error or empty body nothing changes. It then marks new ids,
     * fetches the call history, fills myUserId if it is still unknown, and rebuilds every row.
     */
    internal fun load() {
        lifecycleScope.launch {
            val thread = try { ApiClient.get(this@ChatActivity).thread(otherUserId).body() } catch (e: Exception) { return@launch }
            if (thread == null) return@launch
            try {
                // Runs before replace, so the new ids are already in flashIds when the rows are
                // redrawn.
                val newIds = newMessageTracker.diff(thread)
                adapter.markNew(newIds)
            } catch (e: Exception) { return@launch }
            // If the call history fails, the rows are built without call events instead of
            // skipping the refresh.
            val calls = try { ApiClient.get(this@ChatActivity).getCallHistory(otherUserId).body() } catch (e: Exception) { null }
            // While onCreate's me() has not given the own id, each load asks again.
            if (myUserId == null) myUserId = try { ApiClient.get(this@ChatActivity).me().body()?.id } catch (e: Exception) { null }
            try {
                // Replaces the whole list; buildChatRows gets the thread and the call list, with
                // an empty list when calls failed.
                adapter.replace(buildChatRows(thread, this@ChatActivity, calls ?: emptyList()))
            } catch (e: Exception) { }
        }
    }

    /**
     * Sends the trimmed input; empty or whitespace-only text does nothing.
     */
    private fun send() {
        val text = binding.messageInput.text.toString().trim()
        if (text.isEmpty()) return
        lifecycleScope.launch {
            // If the request throws, the coroutine ends quietly and the text stays in the box.
            val response = try { ApiClient.get(this@ChatActivity).sendMessage(SendMessageRequest(otherUserId, text)) } catch (e: Exception) { return@launch }
            try {
                // A 429 status shows a toast and keeps the typed text. Otherwise the box is
                // cleared and the thread reloaded.
                if (response.code() == 429) {
                Toast.makeText(this@ChatActivity, getString(R.string.sending_too_fast), Toast.LENGTH_SHORT).show()
                return@launch
            }
            binding.messageInput.setText("")
            load()
            } catch (e: Exception) { }
        }
    }

    // --- Photo messaging ---
    private fun showAttachPhotoDialog() {
        // Index 0 is the camera and index 1 the gallery; the click handler relies on that order.
        val options = arrayOf<CharSequence>(
            getString(R.string.change_photo_camera),
            getString(R.string.change_photo_gallery)
        )
        // Row 0 goes through the camera permission check. Any other row opens the system picker
        // limited to images.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.change_photo_choose_source))
            .setItems(options) { _, which ->
                if (which == 0) requestCameraThenLaunch() else pickImage.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                )
            }
            .show()
    }

    /**
     * Opens the camera at once when permission is already held; otherwise it asks first, and the
     * grant callback opens it.
     */
    private fun requestCameraThenLaunch() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) launchCamera() else requestCameraPermission.launch(Manifest.permission.CAMERA)
    }

    /**
     * Creates an empty target file under cache/camera named by the current millisecond. The uri is
     * stored before launch so the result callback, even in a recreated screen, knows which file
     * holds the photo.
     */
    private fun launchCamera() {
        // mkdirs only creates the folder when it is missing.
        val dir = File(cacheDir, "camera").apply { mkdirs() }
        val file = File(dir, "chat_photo_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        pendingCameraUri = uri
        takePicture.launch(uri)
    }

    /**
     * Compresses the chosen image into a cache file, then uploads it as a multipart "photo" part
     * with the receiver id as a text part. A read failure shows a toast and uploads nothing.
     */
    private fun sendPhotoMessage(uri: Uri) {
        lifecycleScope.launch {
            val upload = compressImageToCacheFile(
                this@ChatActivity,
                uri,
                "chat_photo_upload_${System.currentTimeMillis()}.jpg"
            )
            if (upload == null) {
                Toast.makeText(this@ChatActivity, getString(R.string.image_read_error), Toast.LENGTH_SHORT).show()
                return@launch
            }
            try {
                // An exception here becomes null, so it shares the failed-send toast with error
                // responses.
                val response = try {
                    val requestBody = upload.asRequestBody("image/jpeg".toMediaTypeOrNull())
                    val photoPart = MultipartBody.Part.createFormData("photo", upload.name, requestBody)
                    val receiverIdBody = otherUserId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                    ApiClient.get(this@ChatActivity).sendPhotoMessage(receiverIdBody, photoPart)
                } catch (e: Exception) { null }
                when {
                    response == null -> Toast.makeText(this@ChatActivity, getString(R.string.photo_message_send_failed), Toast.LENGTH_SHORT).show()
                    response.code() == 429 -> Toast.makeText(this@ChatActivity, getString(R.string.sending_too_fast), Toast.LENGTH_SHORT).show()
                    response.isSuccessful -> load()
                    else -> Toast.makeText(this@ChatActivity, getString(R.string.photo_message_send_failed), Toast.LENGTH_SHORT).show()
                }
            } finally {
                // The compressed copy is removed whatever the outcome.
                upload.delete()
            }
        }
    }

    // --- Voice message recording ---
    private fun onMicButtonClick() {
        // The mic button toggles: a second tap stops the clip and sends it.
        if (isRecording) {
            stopRecordingAndSend()
            return
        }
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
        if (granted) {
            startRecording()
        } else {
            requestMicPermission.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * Records AAC in an MPEG-4 file in the cache. MediaRecorder needs source, format, encoder and
     * output set in that order before prepare and start. If any step throws, only a toast appears
     * and no recording state is set.
     */
    private fun startRecording() {
        val file = File(cacheDir, "voice_${System.currentTimeMillis()}.m4a")
        val recorder = try {
            MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.voice_message_send_failed), Toast.LENGTH_SHORT).show()
            return
        }
        mediaRecorder = recorder
        recordingFile = file
        isRecording = true
        recordingStartTime = System.currentTimeMillis()
        // Shows the indicator, turns mic into stop and disables text sending while the clip runs.
        binding.recordingIndicatorRow.visibility = View.VISIBLE
        binding.micButton.setText("⏹")
        binding.micButton.setContentDescription(getString(R.string.stop_recording))
        binding.messageInput.isEnabled = false
        binding.sendButton.isEnabled = false
        // The first tick runs at once, so the label appears without a 500 ms wait.
        recordingHandler.post(recordingTicker)
    }

    /**
     * Duration is measured before stopping and floored to whole seconds. Example: 800 ms gives 0,
     * and the clip is deleted as too short; 2,700 ms gives 2 and is sent as 2 seconds.
     */
    private fun stopRecordingAndSend() {
        val durationSeconds = ((System.currentTimeMillis() - recordingStartTime) / 1000).toInt()
        val file = recordingFile
        val recorder = mediaRecorder
        try {
            recorder?.stop()
        } catch (e: Exception) {
            // stop() can fail when nothing was captured; the recorder is still released below.
        }
        recorder?.release()
        resetRecordingUi()
        // Without a held file there is nothing to send.
        if (file == null) return
        if (durationSeconds < 1) {
            file.delete()
            Toast.makeText(this, getString(R.string.voice_message_too_short), Toast.LENGTH_SHORT).show()
            return
        }
        sendVoiceMessage(file, durationSeconds)
    }

    /**
     * Same stop and release steps as sending, but the file is deleted and nothing is uploaded.
     */
    private fun cancelRecording() {
        try {
            mediaRecorder?.stop()
        } catch (e: Exception) {
        }
        mediaRecorder?.release()
        recordingFile?.delete()
        resetRecordingUi()
    }

    /**
     * Clears the fields and stops the ticker without releasing the recorder, so callers release it
     * first.
     */
    private fun resetRecordingUi() {
        mediaRecorder = null
        recordingFile = null
        isRecording = false
        recordingHandler.removeCallbacksAndMessages(null)
        binding.recordingIndicatorRow.visibility = View.GONE
        binding.micButton.setText("🎤")
        binding.micButton.setContentDescription(getString(R.string.record_voice_message))
        binding.messageInput.isEnabled = true
        binding.sendButton.isEnabled = true
    }

    /**
     * Uploads the clip as an "audio/mp4" part named "audio", with the receiver id and duration as
     * text parts. A 429 status shows the too-fast toast, success reloads the thread and anything
     * else shows the failure toast.
     */
    private fun sendVoiceMessage(file: File, durationSeconds: Int) {
        lifecycleScope.launch {
            try {
                val audioBody = file.asRequestBody("audio/mp4".toMediaTypeOrNull())
                val audioPart = MultipartBody.Part.createFormData("audio", file.name, audioBody)
                val receiverIdBody = otherUserId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                val durationBody = durationSeconds.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                val response = ApiClient.get(this@ChatActivity).sendAudioMessage(receiverIdBody, audioPart, durationBody)
                when {
                    response.code() == 429 -> Toast.makeText(this@ChatActivity, getString(R.string.sending_too_fast), Toast.LENGTH_SHORT).show()
                    response.isSuccessful -> load()
                    else -> Toast.makeText(this@ChatActivity, getString(R.string.voice_message_send_failed), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@ChatActivity, getString(R.string.voice_message_send_failed), Toast.LENGTH_SHORT).show()
            } finally {
                // The local clip is deleted after the upload attempt in every case.
                file.delete()
            }
        }
    }

    // --- Voice message playback ---
    private fun togglePlayback(messageId: Int, audioUrl: String) {
        // Tapping the message that is already loaded stops it; tapping another stops the current
        // clip first.
        if (currentlyPlayingMessageId == messageId) {
            stopPlayback()
            adapter.notifyDataSetChanged()
            return
        }
        stopPlayback()
        // The clip streams from the url, and prepareAsync starts it only when ready. The fields
        // are set right away, so the row shows pause while buffering.
        try {
            val player = MediaPlayer()
            player.setDataSource(audioUrl)
            player.setOnPreparedListener { it.start() }
            player.setOnCompletionListener {
                stopPlayback()
                adapter.notifyDataSetChanged()
            }
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            player.setOnErrorListener { _, _, _ ->
                stopPlayback()
                adapter.notifyDataSetChanged()
                true
            }
            player.prepareAsync()
            mediaPlayer = player
            currentlyPlayingMessageId = messageId
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.voice_message_send_failed), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Releases the player and clears both fields, but does not redraw; callers call
     * notifyDataSetChanged themselves.
     */
    private fun stopPlayback() {
        mediaPlayer?.let {
            try {
                // stop() throws in some player states; release still runs.
                it.stop()
            } catch (e: Exception) {
            }
            it.release()
        }
        mediaPlayer = null
        currentlyPlayingMessageId = null
    }

    /**
     * Asks before deleting. An unsuccessful response shows a toast and still reloads; a thrown
     * error shows the toast without reloading.
     */
    private fun confirmDeleteMessage(messageId: Int) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.delete_message_title))
            .setMessage(getString(R.string.delete_message_confirm))
            .setPositiveButton(getString(R.string.delete_action)) { _, _ ->
                lifecycleScope.launch {
                    try {
                        if (!ApiClient.get(this@ChatActivity).deleteMessage(messageId).isSuccessful) {
                            Toast.makeText(this@ChatActivity, getString(R.string.delete_message_failed), Toast.LENGTH_SHORT).show()
                        }
                        load()
                    } catch (e: Exception) {
                        Toast.makeText(this@ChatActivity, getString(R.string.delete_message_failed), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * Backs the message ListView. Three view types keep a recycled view tied to the layout it was
     * inflated from.
     */
    private inner class RowAdapter(private val items: MutableList<ChatRow>) : BaseAdapter() {
        /**
         * Ids waiting for their one flash; getView takes each out when it draws that row.
         */
        private val flashIds = mutableSetOf<Int>()

        /**
         * Mutates the list passed in at construction instead of keeping newItems.
         */
        fun replace(newItems: List<ChatRow>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }

        /**
         * Adds to the pending set; an id stays until its row is drawn.
         */
        fun markNew(ids: Set<Int>) {
            flashIds.addAll(ids)
        }

        override fun getCount(): Int = items.size
        override fun getItem(position: Int): ChatRow = items[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getViewTypeCount(): Int = 3
        /**
         * The numbers must stay within 0 until getViewTypeCount, that is 0 to 2.
         */
        override fun getItemViewType(position: Int): Int = when (items[position]) {
            is ChatRow.Separator -> 0
            is ChatRow.Msg -> 1
            is ChatRow.CallEvent -> 2
        }

        /**
         * Binds the row to a recycled or newly inflated view of the same type.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return when (val row = items[position]) {
                is ChatRow.Separator -> {
                    val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_day_separator, parent, false)
                    view.findViewById<TextView>(R.id.dayLabel).text = row.label
                    view
                }
                is ChatRow.CallEvent -> {
                    val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_call_event, parent, false)
                    val call = row.call
                    // Any type other than "video" gets the phone icon.
                    val icon = if (call.type == "video") "🎥" else "📞"
                    val statusText = when (call.status) {
                        "missed" -> getString(R.string.call_status_missed)
                        "declined" -> getString(R.string.call_status_declined)
                        else -> {
                            // Any status other than missed or declined shows as ended with minutes
                            // and seconds. Example: 125 seconds becomes 2:05; a null duration
                            // gives 0:00.
                            val dur = call.duration_seconds ?: 0
                            String.format(getString(R.string.call_status_ended) + " (%d:%02d)", dur / 60, dur % 60)
                        }
                    }
                    val timeText = TimeFormat.time(call.created_at)
                    view.findViewById<TextView>(R.id.callEventLabel).text = "$icon $statusText · $timeText"
                    view
                }
                is ChatRow.Msg -> {
                    val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false)
                    val msg = row.message
                    val isOwnMessage = msg.sender_id == myUserId
                    val senderName = if (isOwnMessage) getString(R.string.you_label) else otherUserName

                    val audioUrl = msg.audio_url
                    val photoUrl = msg.photo_url
                    val voiceRow = view.findViewById<View>(R.id.voicePlaybackRow)
                    val bodyText = view.findViewById<TextView>(R.id.messageBody)
                    val photoView = view.findViewById<ImageView>(R.id.messagePhoto)
                    val youtubePreviewContainer = view.findViewById<View>(R.id.youtubePreviewContainer)

                    // A photo takes precedence over audio, and audio over text. Each branch sets
                    // every part's visibility, because a recycled view keeps the previous row's
                    // state.
                    when {
                        photoUrl != null -> {
                            bodyText.visibility = View.GONE
                            voiceRow.visibility = View.GONE
                            youtubePreviewContainer.visibility = View.GONE
                            photoView.visibility = View.VISIBLE
                            photoView.load(photoUrl)
                            photoView.setOnClickListener { ImageViewer.show(this@ChatActivity, photoUrl) }
                            // While storage permission is held, binding a photo row also hands it
                            // to PhotoSaver with the message id. Errors are ignored.
                            if (PhotoSaver.hasStoragePermission(this@ChatActivity)) {
                                lifecycleScope.launch {
                                    try {
                                        PhotoSaver.saveChatPhoto(this@ChatActivity, row.message.id, photoUrl)
                                    } catch (e: Exception) { }
                                }
                            }
                        }
                        audioUrl != null -> {
                            bodyText.visibility = View.GONE
                            photoView.visibility = View.GONE
                            youtubePreviewContainer.visibility = View.GONE
                            voiceRow.visibility = View.VISIBLE
                            val playPauseButton = view.findViewById<ImageButton>(R.id.playPauseButton)
                            // This check is rerun whenever playback starts or stops, because those
                            // paths call notifyDataSetChanged.
                            val isPlaying = currentlyPlayingMessageId == msg.id
                            playPauseButton.setImageResource(
                                if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
                            )
                            playPauseButton.setOnClickListener { togglePlayback(msg.id, audioUrl) }

                            val durationText = view.findViewById<TextView>(R.id.voiceDurationText)
                            // A missing duration is formatted as 0.
                            durationText.text = "$senderName: " + formatDuration(msg.audio_duration_seconds ?: 0)
                        }
                        else -> {
                            voiceRow.visibility = View.GONE
                            photoView.visibility = View.GONE
                            bodyText.visibility = View.VISIBLE
                            // A null body shows only the sender label.
                            bodyText.text = "$senderName: ${msg.body ?: ""}"

                            // A preview appears only when the body yields a YouTube id; tapping it
                            // opens the watch url with ACTION_VIEW.
                            val videoId = extractYoutubeVideoId(msg.body)
                            if (videoId != null) {
                                youtubePreviewContainer.visibility = View.VISIBLE
                                val thumbnail = view.findViewById<ImageView>(R.id.youtubeThumbnail)
                                thumbnail.load(youtubeThumbnailUrl(videoId))
                                youtubePreviewContainer.setOnClickListener {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(youtubeWatchUrl(videoId))))
                                }
                            } else {
                                youtubePreviewContainer.visibility = View.GONE
                                // Removing the listener keeps a recycled view from opening a
                                // previous row's video.
                                youtubePreviewContainer.setOnClickListener(null)
                            }
                        }
                    }

                    view.findViewById<TextView>(R.id.messageTime).text =
                        TimeFormat.time(msg.created_at)

                    val deleteBtn = view.findViewById<View>(R.id.deleteButton)
                    // Only own messages get a delete button; others have the listener removed as
                    // well, so a recycled view cannot delete another row.
                    if (!isOwnMessage) {
                        deleteBtn.visibility = View.GONE
                        deleteBtn.setOnClickListener(null)
                    } else {
                        deleteBtn.visibility = View.VISIBLE
                        deleteBtn.setOnClickListener { confirmDeleteMessage(msg.id) }
                    }

                    // remove returns true only the first time, so each new message flashes once.
                    if (flashIds.remove(msg.id)) flashNewMessage(view)
                    view
                }
            }
        }
    }
}
