/*
 * Runs a foreground service for a call in progress, which other code starts and stops through the
 * companion's start and stop. Each onStartCommand creates the low-importance calls channel, builds
 * an ongoing notification whose text depends on whether the call_type extra is "video", and moves
 * the service to the foreground with the phone-call type. It returns START_NOT_STICKY, so the
 * system does not recreate the service after killing it.
 */
package si.talrelio.hello.util

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import si.talrelio.hello.R
import si.talrelio.hello.ui.CallActivity

/** Keeps a call's microphone and camera running in the background, showing the ongoing call notification. */
class CallForegroundService : Service() {

    companion object {
        private const val CHANNEL_ID = "calls"
        /**
         * A single fixed id means every start replaces the same notification instead of adding
         * another.
         */
        private const val NOTIFICATION_ID = 2
        private const val EXTRA_CALL_TYPE = "call_type"

        /**
         * startForegroundService requires the service to call startForeground soon after it
         * starts. onStartCommand does this on every start.
         */
        fun start(context: Context, callType: String) {
            ContextCompat.startForegroundService(
                context,
                Intent(context, CallForegroundService::class.java).putExtra(EXTRA_CALL_TYPE, callType),
            )
        }

        fun stop(context: Context) {
            // Stopping the service also removes its foreground notification.
            context.stopService(Intent(context, CallForegroundService::class.java))
        }
    }

    /**
     * The service cannot be bound; it is used only through start and stop.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Creating a channel whose id already exists keeps the existing channel, so running this
        // on every start adds no second channel.
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(getString(R.string.notification_channel_calls))
                .setDescription(getString(R.string.notification_channel_calls_description))
                .build()
        )
        // Tapping the notification brings the running call screen back to the front.
        val openCall = PendingIntent.getActivity(
            this, 0,
            Intent(this, CallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
            PendingIntent.FLAG_IMMUTABLE,
        )
        // A null intent, or any type other than "video", gives the voice call label.
        val video = intent?.getStringExtra(EXTRA_CALL_TYPE) == "video"
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.call_ongoing_notification))
            .setContentText(getString(if (video) R.string.video_call_button else R.string.voice_call_button))
            .setOngoing(true)
            .setContentIntent(openCall)
            .build()
        // FOREGROUND_SERVICE_TYPE_PHONE_CALL marks the service as a phone call; ServiceCompat
        // passes the type only on platform versions that support it.
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL)
        return START_NOT_STICKY
    }
}
