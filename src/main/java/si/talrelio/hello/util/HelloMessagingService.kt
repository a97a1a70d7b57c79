/*
 * Posts and cancels the incoming-call notification that HelloForegroundService raises, and asks
 * the server to stop pushing to the device token stored in shared preferences.
 */
package si.talrelio.hello.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.CallInfo
import si.talrelio.hello.api.DeviceTokenRequest

/** What the app uses of its push messaging service, which is not rebuilt here. */
object HelloMessagingService {
    private const val PREFS = "hello_push"
    private const val KEY_DEVICE_TOKEN = "device_token"
    /**
     * One fixed id, so a newer call's notification replaces an older one and
     * cancelIncomingCallNotification removes whichever is shown; CallTest reads it back under this
     * id.
     */
    private const val INCOMING_CALL_NOTIFICATION_ID = 3
    private const val INCOMING_CALL_CHANNEL = "incoming_call"

    /** Posts the ringing call's notification: the caller and the kind of call; a tap opens [open]. */
    fun showIncomingCallNotification(context: Context, call: CallInfo, open: Intent) {
        val manager = NotificationManagerCompat.from(context)
        // Creating a channel that already exists only updates it, so doing this on every
        // notification is harmless.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(INCOMING_CALL_CHANNEL, NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(context.getString(R.string.notification_channel_call))
                .build()
        )
        // The call id is the PendingIntent request code, so different calls get separate intents
        // and FLAG_UPDATE_CURRENT refreshes the extras for the same call; any type other than
        // "video" is shown as voice.
        val notification = NotificationCompat.Builder(context, INCOMING_CALL_CHANNEL)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(call.opponent.name)
            .setContentText(context.getString(if (call.type == "video") R.string.call_incoming_video else R.string.call_incoming_voice))
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(PendingIntent.getActivity(context, call.id, open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .setAutoCancel(true)
            .build()
        manager.notify(INCOMING_CALL_NOTIFICATION_ID, notification)
    }

    fun cancelIncomingCallNotification(context: Context) {
        NotificationManagerCompat.from(context).cancel(INCOMING_CALL_NOTIFICATION_ID)
    }

    /** Asks the server to stop pushing to the stored device token, if any. Failures are ignored. */
    suspend fun unregisterCurrentToken(context: Context) {
        // With no stored token it returns before any request; a stored token is never removed
        // here.
        val token = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_DEVICE_TOKEN, null) ?: return
        try {
            ApiClient.get(context).unregisterDeviceToken(DeviceTokenRequest(token))
        } catch (_: Exception) {}
    }
}
