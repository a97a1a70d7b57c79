// Part of the API server replacement (see HelloServer.kt): shared maps, their invites and map chat.
package si.talrelio.hello.server

import si.talrelio.hello.api.AddMapMemberRequest
import si.talrelio.hello.api.ChatMessage
import si.talrelio.hello.api.CreateMapRequest
import si.talrelio.hello.api.MapGroupDetail
import si.talrelio.hello.api.MapGroupSummary
import si.talrelio.hello.api.MapMember
import si.talrelio.hello.api.MapPendingInvite
import si.talrelio.hello.api.RespondMapInviteRequest
import si.talrelio.hello.api.SendRadiusMessageRequest
import si.talrelio.hello.api.SetMapVisibilityRequest
import java.time.Instant

/** A shared map: its members (the owner too) in joining order, each with whether they show on it. */
class SharedMap(val id: Int, var name: String, var radiusMeters: Int, val ownerId: Int) {
    val members = LinkedHashMap<Int, Boolean>()
    /** When each member last read the map chat. */
    val lastRead = HashMap<Int, Instant>()
}

/** An invite to a map not yet answered. */
class MapInvite(val mapId: Int, val inviterId: Int, val inviteeId: Int, val invitedAt: Instant = Instant.now())

/** A message of a map's chat. */
class MapMessage(val id: Int, val mapId: Int, val senderId: Int, val body: String, val createdAt: Instant = Instant.now())

fun HelloServer.mapSummary(m: SharedMap, me: Account) =
    MapGroupSummary(m.id, m.name, m.radiusMeters, m.ownerId, accounts[m.ownerId]?.name, m.ownerId == me.id, m.members.size)

/** The map of the request's first parameter; 403 unless the caller is a member (or its owner, with [owner]). */
private fun HelloServer.map(r: Req, owner: Boolean = false): SharedMap {
    val m = maps[r.int(0)] ?: throw Halt(404, error("Not found."))
    if (r.me.id !in m.members || owner && m.ownerId != r.me.id) throw Halt(403, error("Not allowed."))
    return m
}

private fun HelloServer.validMap(r: Req): CreateMapRequest {
    val body = r.body(CreateMapRequest::class.java)
    if (body.name.isNullOrBlank()) throw Halt(422, error("Name required.", mapOf("name" to listOf("Name required."))))
    if (body.radius_meters !in 1..10000) throw Halt(422, error("Radius out of range.", mapOf("radius_meters" to listOf("1 m to 10 km."))))
    return body
}

fun HelloServer.mapRoutes() {
    route("GET", "maps") { r ->
        val me = r.me
        maps.values.filter { me.id in it.members }.map { mapSummary(it, me) }
    }
    route("POST", "maps") { r ->
        val me = r.me
        val body = validMap(r)
        val m = SharedMap(nextId(), body.name.trim(), body.radius_meters, me.id)
        m.members[me.id] = true
        maps[m.id] = m
        mapSummary(m, me)
    }
    route("GET", "maps/{id}") { r ->
        val m = map(r)
        val members = m.members.mapNotNull { (id, visible) ->
            val a = accounts[id] ?: return@mapNotNull null
            val shown = visible && !a.invisible
            MapMember(a.id, a.name, storageUrl(a.avatarPath), a.avatarIcon, a.lat.takeIf { shown }, a.lng.takeIf { shown }, a.invisible, visible)
        }
        val invites = mapInvites.filter { it.mapId == m.id }.mapNotNull { accounts[it.inviteeId] }
            .map { MapPendingInvite(it.id, it.name, storageUrl(it.avatarPath), it.avatarIcon) }
        with(mapSummary(m, r.me)) {
            MapGroupDetail(id, name, radius_meters, owner_id, owner_name, is_owner, member_count, m.members[r.me.id]!!, members, invites)
        }
    }
    route("PUT", "maps/{id}") { r ->
        val m = map(r, owner = true)
        val body = validMap(r)
        m.name = body.name.trim()
        m.radiusMeters = body.radius_meters
        mapSummary(m, r.me)
    }
    route("DELETE", "maps/{id}") { r ->
        val m = map(r, owner = true)
        maps.remove(m.id)
        mapInvites.removeIf { it.mapId == m.id }
        mapMessages.removeIf { it.mapId == m.id }
        Unit
    }
    route("POST", "maps/{id}/leave") { r ->
        val m = map(r)
        if (m.ownerId == r.me.id) throw Halt(422, error("The owner cannot leave the map."))
        m.members.remove(r.me.id)
        Unit
    }
    route("POST", "maps/{id}/respond") { r ->
        val me = r.me
        val invite = mapInvites.firstOrNull { it.mapId == r.int(0) && it.inviteeId == me.id } ?: throw Halt(404, error("No invite."))
        mapInvites.remove(invite)
        if (r.body(RespondMapInviteRequest::class.java).accept) maps[invite.mapId]?.members?.put(me.id, true)
        Unit
    }
    route("PUT", "maps/{id}/visibility") { r ->
        map(r).members[r.me.id] = r.body(SetMapVisibilityRequest::class.java).is_visible
        Unit
    }
    route("POST", "maps/{id}/members") { r ->
        val m = map(r)
        val other = account(r.body(AddMapMemberRequest::class.java).user_id)
        if (!isFriend(r.me.id, other.id)) throw Halt(403, error("Only friends can be added."))
        if (other.id in m.members || mapInvites.any { it.mapId == m.id && it.inviteeId == other.id })
            throw Halt(422, error("Already a member or invited."))
        mapInvites += MapInvite(m.id, r.me.id, other.id)
        Unit
    }
    route("DELETE", "maps/{id}/members/{userId}") { r ->
        val m = map(r, owner = true)
        if (r.int(1) == m.ownerId) throw Halt(422, error("The owner cannot be removed."))
        m.members.remove(r.int(1)) ?: throw Halt(404, error("Not a member."))
        Unit
    }
    route("DELETE", "maps/{id}/invites/{userId}") { r ->
        val m = map(r, owner = true)
        if (!mapInvites.removeIf { it.mapId == m.id && it.inviteeId == r.int(1) }) throw Halt(404, error("No invite."))
        Unit
    }
    route("GET", "maps/{id}/messages") { r ->
        val m = map(r)
        m.lastRead[r.me.id] = Instant.now()
        mapMessages.filter { it.mapId == m.id }.map {
            ChatMessage(it.id, it.senderId, null, it.body, it.createdAt.toString(), accounts[it.senderId]?.let { a -> sender(a) })
        }
    }
    route("POST", "maps/{id}/messages") { r ->
        val m = map(r)
        val body = r.body(SendRadiusMessageRequest::class.java).body?.trim()
        if (body.isNullOrEmpty()) throw Halt(422, error("Message required."))
        val msg = MapMessage(nextId(), m.id, r.me.id, body)
        mapMessages += msg
        ChatMessage(msg.id, r.me.id, null, msg.body, msg.createdAt.toString(), sender(r.me))
    }
}
