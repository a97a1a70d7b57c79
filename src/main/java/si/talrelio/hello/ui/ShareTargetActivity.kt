/*
 * Turns shared text into a choice of chat destinations and opens the chosen one. It continues only
 * when the text is non-blank and a token is stored. One coroutine then calls nearby, conversations
 * and friends in turn, and a failure in any call just leaves that source out. It builds two
 * parallel lists, labels and actions, whose indexes match the dialog's item positions. Picking an
 * item runs the matching action and closes the activity, and cancelling also closes it. When no
 * destination was found, a toast is shown and the activity closes.
 */
package si.talrelio.hello.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.TokenStore

/**
 * Receives text shared from other apps via the Android share sheet (ACTION_SEND).
 * Shows a picker of where to put it (public chat / a conversation / a friend),
 * then opens that chat with the shared text passed along as "prefill_text".
 */
class ShareTargetActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sharedText = if (intent?.action == Intent.ACTION_SEND) {
            intent.getStringExtra(Intent.EXTRA_TEXT)
        } else null

        // With empty text or no stored token, the activity ends at once without showing anything.
        if (sharedText.isNullOrBlank() || TokenStore.get(this) == null) {
            finish()
            return
        }

        lifecycleScope.launch {
            // Gather destinations (best-effort; a failed call just omits that section).
            var radiusCode: String? = null
            try { radiusCode = ApiClient.get(this@ShareTargetActivity).nearby().body()?.radius_code } catch (_: Exception) {}

            // LinkedHashMap keeps insertion order, so conversations are listed first in the
            // dialog, followed by friends who were not already added.
            val chatTargets = LinkedHashMap<Int, String>()   // user_id -> display name
            try {
                ApiClient.get(this@ShareTargetActivity).conversations().body()?.forEach {
                    chatTargets[it.user_id] = it.name
                }
            } catch (_: Exception) {}
            try {
                ApiClient.get(this@ShareTargetActivity).friends().body()?.forEach {
                    // A user who is both a conversation partner and a friend appears only once,
                    // under the name from the conversation; e.g. user 7 in both lists gives a
                    // single entry.
                    if (!chatTargets.containsKey(it.id)) chatTargets[it.id] = it.name
                }
            } catch (_: Exception) {}

            val labels = ArrayList<CharSequence>()
            // actions[i] belongs to labels[i]. Entries must be added to both lists together,
            // because the dialog's which index picks from actions.
            val actions = ArrayList<() -> Unit>()
            // The public chat entry is offered only when nearby returned a radius_code, and it
            // always comes first when present.
            if (radiusCode != null) {
                labels.add(getString(R.string.share_target_public_chat))
                actions.add {
                    startActivity(
                        Intent(this@ShareTargetActivity, PublicChatActivity::class.java)
                            .putExtra("radius_code", radiusCode)
                            .putExtra("prefill_text", sharedText)
                    )
                }
            }
            chatTargets.forEach { (uid, name) ->
                labels.add(name)
                actions.add {
                    startActivity(
                        Intent(this@ShareTargetActivity, ChatActivity::class.java)
                            .putExtra("user_id", uid)
                            .putExtra("prefill_text", sharedText)
                    )
                }
            }

            if (labels.isEmpty()) {
                Toast.makeText(this@ShareTargetActivity, getString(R.string.share_target_none_available), Toast.LENGTH_LONG).show()
                finish()
                return@launch
            }

            AlertDialog.Builder(this@ShareTargetActivity)
                .setTitle(getString(R.string.share_target_dialog_title))
                .setItems(labels.toTypedArray()) { _, which ->
                    actions[which]()
                    // Finishing after startActivity keeps this picker screen from staying behind
                    // the opened chat.
                    finish()
                }
                .setOnCancelListener { finish() }
                .show()
        }
    }
}
