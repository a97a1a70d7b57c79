package si.talrelio.hello.util

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.DeviceTokenRequest

/** What the app uses of its push messaging service, which is not rebuilt here. */
object HelloMessagingService {
    private const val PREFS = "hello_push"
    private const val KEY_DEVICE_TOKEN = "device_token"
    private const val INCOMING_CALL_NOTIFICATION_ID = 3

    fun cancelIncomingCallNotification(context: Context) {
        NotificationManagerCompat.from(context).cancel(INCOMING_CALL_NOTIFICATION_ID)
    }

    /** Asks the server to stop pushing to the stored device token, if any. Failures are ignored. */
    suspend fun unregisterCurrentToken(context: Context) {
        val token = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_DEVICE_TOKEN, null) ?: return
        try {
            ApiClient.get(context).unregisterDeviceToken(DeviceTokenRequest(token))
        } catch (_: Exception) {}
    }
}
