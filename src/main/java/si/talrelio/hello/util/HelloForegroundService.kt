/*
 * Runs as a started foreground service with an ongoing low-importance notification, forwarding GPS
 * fixes to the server and polling it every three seconds for a ringing call. onStartCommand does
 * all setup and may run again on every start, so it first removes the earlier location listener
 * and poll callback. onDestroy undoes both and cancels the coroutine scope. Polls run on the main
 * looper, and each new call id is announced once through HelloMessagingService and CallActivity.
 */
package si.talrelio.hello.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.LocationRequest
import si.talrelio.hello.ui.CallActivity

/**
 * Keeps the app running while signed in, with its notification, sends the location as it changes and
 * rings for incoming calls on every screen.
 */
class HelloForegroundService : Service() {
    /**
     * Holds uploads and polls; SupervisorJob keeps one failed child from cancelling the others,
     * and onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Each fix launches its own upload; a failed upload is dropped and the next fix tries again.
     */
    private val listener = LocationListener { location ->
        scope.launch {
            try {
                ApiClient.get(this@HelloForegroundService).updateLocation(LocationRequest(location.latitude, location.longitude))
            } catch (_: Exception) {
            }
        }
    }

    private val pollHandler = Handler(Looper.getMainLooper())
    /**
     * Id of the call last announced. A poll that sees the same id returns early, so a call rings
     * once however many polls see it. Only the main thread touches it.
     */
    private var announcedCallId: Int? = null
    /**
     * Polls, then reschedules itself POLL_MS later; the chain ends only through removeCallbacks.
     * The poll's request runs in a coroutine, so the next poll does not wait for the previous
     * answer.
     */
    private val pollRunnable = object : Runnable {
        override fun run() {
            pollIncomingCall()
            pollHandler.postDelayed(this, POLL_MS)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /** Opens the call screen and posts the incoming-call notification for a ringing call not announced yet. */
    private fun pollIncomingCall() {
        // The main dispatcher keeps announcedCallId and startActivity on the main thread; the API
        // call suspends rather than blocking it.
        scope.launch(Dispatchers.Main) {
            try {
                // No call or no body ends this poll quietly; network errors fall into the catch
                // and the next poll retries.
                val call = ApiClient.get(this@HelloForegroundService).incomingCall().body()?.call ?: return@launch
                if (call.id == announcedCallId) return@launch
                announcedCallId = call.id
                // FLAG_ACTIVITY_NEW_TASK is needed because a service has no task to start the
                // activity in.
                val open = Intent(this@HelloForegroundService, CallActivity::class.java)
                    .putExtra("mode", "incoming")
                    .putExtra("call_id", call.id)
                    .putExtra("call_type", call.type)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                HelloMessagingService.showIncomingCallNotification(this@HelloForegroundService, call, open)
                startActivity(open)
            } catch (_: Exception) {
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.notification_channel_running), NotificationManager.IMPORTANCE_LOW).apply {
            description = getString(R.string.notification_channel_running_description)
        })
        val notification = Notification.Builder(this, CHANNEL)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.notification_running_title))
            .setContentText(getString(R.string.notification_running_text))
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        // Without location permission the request throws SecurityException, and the service keeps
        // running with polling only.
        try {
            val locations = getSystemService(LOCATION_SERVICE) as LocationManager
            // Removing first keeps repeated start commands from registering the listener twice.
            locations.removeUpdates(listener)
            // Only GPS is used, with updates at most once a minute and after 25 m of movement; if
            // GPS is off, nothing is requested until the next start command.
            if (locations.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locations.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60_000L, 25f, listener)
            }
        } catch (_: SecurityException) {
        }
        // Same reasoning as for the listener: drop any pending poll so only one chain runs.
        pollHandler.removeCallbacks(pollRunnable)
        pollHandler.post(pollRunnable)
        // Asks the system to recreate the service after killing it, which calls onStartCommand
        // again.
        return START_STICKY
    }

    override fun onDestroy() {
        pollHandler.removeCallbacks(pollRunnable)
        (getSystemService(LOCATION_SERVICE) as LocationManager).removeUpdates(listener)
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL = "running"
        private const val NOTIFICATION_ID = 1
        private const val POLL_MS = 3_000L

        /**
         * startForegroundService requires the service to call startForeground soon, which
         * onStartCommand does first.
         */
        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, HelloForegroundService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, HelloForegroundService::class.java))
        }
    }
}
