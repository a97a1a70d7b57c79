package si.talrelio.hello.api

/**
 * The caller's pending notifications, grouped by category.
 *
 * `unread_public_messages` is optional and may be `null`.
 */
data class NotificationsSummary(
    val has_unseen: Boolean,
    val map_invites: List<MapInviteSummary>,
    val game_invites: List<GameInviteSummary>,
    val missed_calls: List<MissedCallSummary>,
    val unread_messages: List<UnreadMessageSummary>,
    val unread_public_messages: UnreadPublicMessagesSummary?,
    val unread_map_messages: List<UnreadMapMessagesSummary>
)
