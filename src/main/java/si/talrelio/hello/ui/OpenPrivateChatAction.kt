package si.talrelio.hello.ui

import android.content.Intent

/** Action that launches a private-chat session for the given user. */
class OpenPrivateChatAction(
    private val activity: MainActivity,
    private val userId: Int,
) : Function0<Unit> {
    override fun invoke() {
        val intent = Intent(activity, ChatActivity::class.java)
        // The key "user_id" and the Int type must match what ChatActivity reads.
        intent.putExtra("user_id", userId)
        activity.startActivity(intent)
    }
}
