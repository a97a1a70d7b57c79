// Part of the API server replacement (see HelloServer.kt): what waits for me, computed from the state
// of the other areas.
package si.talrelio.hello.server

import si.talrelio.hello.api.GameInviteSummary
import si.talrelio.hello.api.MapInviteSummary
import si.talrelio.hello.api.MissedCallSummary
import si.talrelio.hello.api.UnreadMessageSummary
import si.talrelio.hello.api.NotificationsSummary
import si.talrelio.hello.api.UnreadMapMessagesSummary
import si.talrelio.hello.api.UnreadPublicMessagesSummary
import java.time.Instant

fun HelloServer.notificationRoutes() {
    route("GET", "notifications") { r ->
        val me = r.me
        val mapInvites = mapInvites.filter { it.inviteeId == me.id }.mapNotNull { invite ->
            val map = maps[invite.mapId] ?: return@mapNotNull null
            val inviter = accounts[invite.inviterId]
            MapInviteSummary(map.id, map.name, inviter?.name, inviter?.let { storageUrl(it.avatarPath) }, invite.invitedAt.toString())
        }
        val unreadMaps = maps.values.filter { me.id in it.members }.mapNotNull { map ->
            val since = map.lastRead[me.id] ?: Instant.EPOCH
            val unread = mapMessages.filter { it.mapId == map.id && it.senderId != me.id && it.createdAt.isAfter(since) }
            if (unread.isEmpty()) null
            else UnreadMapMessagesSummary(map.id, map.name, unread.size, unread.last().body, unread.last().createdAt.toString())
        }
        val zone = me.zone()
        val publicUnread = radiusMessages.filter {
            it.code == zone && it.senderId != me.id && it.createdAt.isAfter(me.publicSeen[zone] ?: Instant.EPOCH) && !isBlocked(me.id, it.senderId)
        }
        val publicSummary = publicUnread.lastOrNull()?.let { UnreadPublicMessagesSummary(it.code, publicUnread.size, it.createdAt.toString()) }
        val missed = unseenMissedCalls(me.id).map { c ->
            val caller = account(c.callerId)
            MissedCallSummary(c.id, caller.id, caller.name, storageUrl(caller.avatarPath), c.type, c.createdAt.toString())
        }
        val unread = messagesOf(me.id).filter { it.receiverId == me.id && !it.read && !isBlocked(me.id, it.senderId) }
            .groupBy { it.senderId }.map { (id, list) ->
                val sender = account(id)
                UnreadMessageSummary(id, sender.name, storageUrl(sender.avatarPath), list.size, list.last().body, list.last().createdAt.toString())
            }
        val gameInvites = pendingInvitesTo(me.id).map { g ->
            val from = account(g.x)
            GameInviteSummary(g.id, g.type, from.id, from.name, storageUrl(from.avatarPath), g.createdAt.toString())
        }
        val summary = NotificationsSummary(false, mapInvites, gameInvites, missed, unread, publicSummary, unreadMaps)
        summary.copy(has_unseen = listOf(mapInvites, gameInvites, missed, unread, unreadMaps).any { it.isNotEmpty() } || publicSummary != null)
    }
}
