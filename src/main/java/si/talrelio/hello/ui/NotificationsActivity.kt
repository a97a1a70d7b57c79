/*
 * Fetches a notifications summary from the server each time the screen resumes and rebuilds a
 * vertical list of section headers and rows from it, replacing whatever was shown before. load()
 * runs the request in lifecycleScope, and show() clears the container, then adds a header and one
 * row per entry for each group that has entries, using row() for plain entries and inviteRow() for
 * invites. Invite rows take suspend calls on ApiService. Answering one disables both buttons,
 * sends the call, may show a toast and open a screen, and then calls load() so the whole list is
 * rebuilt from the server's answer.
 */
package si.talrelio.hello.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import coil.load
import kotlinx.coroutines.launch
import retrofit2.Response
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.ApiService
import si.talrelio.hello.api.NotificationsSummary
import si.talrelio.hello.api.RespondMapInviteRequest
import si.talrelio.hello.databinding.ActivityNotificationsBinding
import si.talrelio.hello.databinding.ItemNotificationInviteRowBinding
import si.talrelio.hello.databinding.ItemNotificationRowBinding
import si.talrelio.hello.util.TimeFormat

/** Everything waiting for me, by section: invites to answer and unread things to open. */
class NotificationsActivity : AppCompatActivity() {
    /**
     * Set in onCreate; load(), show() and the row helpers all read it later, so it must be
     * inflated before the first load.
     */
    private lateinit var binding: ActivityNotificationsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backButton.setOnClickListener { finish() }
    }

    /**
     * Loading here rather than in onCreate refreshes the list whenever the user comes back from a
     * chat, game or public chat opened from a row.
     */
    override fun onResume() {
        super.onResume()
        load()
    }

    /**
     * A response without a body, such as an error status, leaves the current list as it is and
     * shows nothing. Only a thrown exception, such as a network failure, shows the connection
     * toast.
     */
    private fun load() {
        lifecycleScope.launch {
            try {
                ApiClient.get(this@NotificationsActivity).notifications().body()?.let { show(it) }
            } catch (_: Exception) {
                Toast.makeText(this@NotificationsActivity, R.string.error_connection, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Groups always appear in this fixed order: map invites, game invites, missed calls, unread
     * messages, public chat, map chats. A header is added only when its group has entries, so the
     * container stays empty exactly when every group is empty.
     */
    private fun show(n: NotificationsSummary) {
        val container = binding.notificationsContainer
        container.removeAllViews()
        if (n.map_invites.isNotEmpty()) section(R.string.section_map_invites)
        for (invite in n.map_invites) {
            // Map invites open nothing after a reply and toast on both outcomes. A null inviter
            // name becomes an empty string in the text.
            inviteRow(getString(R.string.map_invite_text_format, invite.inviter_name.orEmpty(), invite.map_name), invite.invited_at, invite.inviter_avatar_url,
                { respondMapInvite(invite.map_id, RespondMapInviteRequest(true)) }, { respondMapInvite(invite.map_id, RespondMapInviteRequest(false)) },
                R.string.map_invite_accepted, R.string.map_invite_declined, null)
        }
        if (n.game_invites.isNotEmpty()) section(R.string.section_game_invites)
        for (invite in n.game_invites) {
            // Game invites pass null toast ids, so a successful reply shows no toast. Only a
            // successful accept opens GameActivity with the game_id extra.
            inviteRow(getString(R.string.game_invite_text_format, invite.opponent_name, gameTypeLabel(invite.game_type)), invite.created_at, invite.opponent_avatar_url,
                { acceptGame(invite.game_id) }, { declineGame(invite.game_id) }, null, null,
                Intent(this, GameActivity::class.java).putExtra("game_id", invite.game_id))
        }
        if (n.missed_calls.isNotEmpty()) section(R.string.section_missed_calls)
        for (call in n.missed_calls) {
            // The subtitle is the raw call type string from the server, not a translated label.
            row(getString(R.string.missed_call_text_format, call.caller_name), call.type, call.created_at, call.caller_avatar_url,
                Intent(this, ChatActivity::class.java).putExtra("user_id", call.caller_id))
        }
        if (n.unread_messages.isNotEmpty()) section(R.string.section_unread_messages)
        for (m in n.unread_messages) {
            // The subtitle joins the formatted count and the last body with a middle dot. A null
            // body leaves only the count followed by the dot.
            row(m.sender_name, "${getString(R.string.unread_message_count_format, m.count)} · ${m.last_body.orEmpty()}", m.last_at, m.sender_avatar_url,
                Intent(this, ChatActivity::class.java).putExtra("user_id", m.sender_id))
        }
        // The public chat entry is a single optional object rather than a list. It is skipped both
        // when it is null and when its count is zero or less.
        n.unread_public_messages?.takeIf { it.count > 0 }?.let { p ->
            section(R.string.section_unread_public_messages)
            row(getString(R.string.public_chat_title_format, p.radius_code), getString(R.string.unread_message_count_format, p.count), p.last_at, null,
                Intent(this, PublicChatActivity::class.java).putExtra("radius_code", p.radius_code))
        }
        if (n.unread_map_messages.isNotEmpty()) section(R.string.section_unread_map_messages)
        for (m in n.unread_map_messages) {
            row(m.map_name, "${getString(R.string.unread_message_count_format, m.count)} · ${m.last_body.orEmpty()}", m.last_at, null,
                Intent(this, MapChatActivity::class.java).putExtra("map_id", m.map_id).putExtra("map_name", m.map_name))
        }
        // The empty text is shown only when no group added any view.
        binding.emptyText.visibility = if (container.childCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * Headers are plain TextViews added in call order. The top padding is 16dp converted to
     * pixels, for example 16 × 2.0 = 32 px at density 2.0. The bottom padding of 4 is in raw
     * pixels.
     */
    private fun section(title: Int) {
        binding.notificationsContainer.addView(TextView(this).apply {
            setText(title)
            textSize = 13f
            setTextColor(ContextCompat.getColor(this@NotificationsActivity, R.color.muted))
            setPadding(0, (16 * resources.displayMetrics.density).toInt(), 0, 4)
        })
    }

    /**
     * Inflating with attachToParent true adds the row to the container immediately, so rows appear
     * in call order. A null time gives empty text, and a null avatar leaves the image view as the
     * layout sets it.
     */
    private fun row(title: String, subtitle: String, time: String?, avatarUrl: String?, open: Intent) {
        val row = ItemNotificationRowBinding.inflate(layoutInflater, binding.notificationsContainer, true)
        row.rowTitle.text = title
        row.rowSubtitle.text = subtitle
        row.rowTime.text = time?.let { TimeFormat.time(it) }.orEmpty()
        avatarUrl?.let { row.avatarImage.load(it) }
        row.root.setOnClickListener { startActivity(open) }
    }

    /**
     * accept and decline run as extensions on the ApiService returned by ApiClient.get. accepted
     * and declined are toast string ids, or null for no toast. openOnAccept is started only after
     * a successful accept.
     */
    private fun inviteRow(
        text: String, time: String?, avatarUrl: String?,
        accept: suspend ApiService.() -> Response<*>, decline: suspend ApiService.() -> Response<*>,
        accepted: Int?, declined: Int?, openOnAccept: Intent?,
    ) {
        val row = ItemNotificationInviteRowBinding.inflate(layoutInflater, binding.notificationsContainer, true)
        row.inviteText.text = text
        row.inviteTime.text = time?.let { TimeFormat.time(it) }.orEmpty()
        avatarUrl?.let { row.avatarImage.load(it) }
        // Both buttons are disabled before the request so an invite cannot be answered twice. They
        // are never re-enabled here because load() replaces every row.
        fun respond(call: suspend ApiService.() -> Response<*>, done: Int?, open: Intent?) {
            row.acceptButton.isEnabled = false
            row.declineButton.isEnabled = false
            lifecycleScope.launch {
                // Only a 2xx response counts as success; any exception counts as failure.
                val ok = try {
                    ApiClient.get(this@NotificationsActivity).call().isSuccessful
                } catch (_: Exception) {
                    false
                }
                (if (ok) done else R.string.map_invite_respond_failed)?.let { Toast.makeText(this@NotificationsActivity, it, Toast.LENGTH_SHORT).show() }
                if (ok && open != null) startActivity(open)
                // The list is reloaded after success and after failure alike.
                load()
            }
        }
        row.acceptButton.setOnClickListener { respond(accept, accepted, openOnAccept) }
        row.declineButton.setOnClickListener { respond(decline, declined, null) }
    }
}
