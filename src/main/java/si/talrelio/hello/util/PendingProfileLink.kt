package si.talrelio.hello.util

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.ui.ChatActivity
import si.talrelio.hello.ui.MainActivity

/** Where the app goes once signed in: the main screen, with the chat of a pending profile link over it. */
object PendingProfileLink {
    suspend fun proceedToMainOrChat(activity: Activity) {
        activity.startActivity(Intent(activity, MainActivity::class.java))
        val token = LocalSettings.getPendingProfileToken(activity) ?: return
        LocalSettings.clearPendingProfileToken(activity)
        val person = try {
            ApiClient.get(activity).resolveProfileLink(token).body()
        } catch (e: Exception) {
            null
        }
        if (person == null) {
            Toast.makeText(activity, R.string.profile_link_failed, Toast.LENGTH_LONG).show()
            return
        }
        activity.startActivity(Intent(activity, ChatActivity::class.java).putExtra("user_id", person.id))
    }
}
