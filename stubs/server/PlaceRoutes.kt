// Part of the API server replacement (see HelloServer.kt): public chat of a zone, points of interest
// and the update offer, from server-seed.json.
package si.talrelio.hello.server

import si.talrelio.hello.api.ChatMessage
import si.talrelio.hello.api.MessageSender
import si.talrelio.hello.api.PointOfInterest
import si.talrelio.hello.api.SendRadiusMessageRequest
import si.talrelio.hello.api.VersionCheckResponse
import java.time.Instant

/** A message of a zone's public chat. */
class RadiusMessage(val id: Int, val code: String, val senderId: Int, val body: String, val createdAt: Instant = Instant.now())

fun HelloServer.sender(a: Account) = MessageSender(a.id, a.name, a.avatarIcon, storageUrl(a.avatarPath))

fun HelloServer.placeRoutes() {
    route("GET", "radius/{code}/messages") { r ->
        val me = r.me
        if (me.zone() != r.params[0]) throw Halt(403, error("Not in this zone."))
        me.publicSeen[r.params[0]] = Instant.now()
        radiusMessages.filter { it.code == r.params[0] && !isBlocked(me.id, it.senderId) }.takeLast(100).map {
            ChatMessage(it.id, it.senderId, null, it.body, it.createdAt.toString(), sender(account(it.senderId)))
        }
    }
    route("POST", "radius/{code}/messages") { r ->
        val me = r.me
        if (me.zone() != r.params[0]) throw Halt(403, error("Not in this zone."))
        val body = r.body(SendRadiusMessageRequest::class.java).body?.trim()
        if (body.isNullOrEmpty()) throw Halt(422, error("Message required."))
        val m = RadiusMessage(nextId(), r.params[0], me.id, body)
        radiusMessages += m
        ChatMessage(m.id, me.id, null, m.body, m.createdAt.toString(), sender(me))
    }
    route("GET", "points-of-interest") { r ->
        r.me
        seed.getAsJsonArray("points_of_interest").map { gson.fromJson(it, PointOfInterest::class.java) }
    }
    route("GET", "version/check") { r ->
        val code = r.query["version_code"]?.toIntOrNull() ?: throw Halt(422, error("version_code required."))
        val update = seed.getAsJsonObject("update")
        val latest = update["version_code"].asInt
        if (code >= latest) return@route VersionCheckResponse(false)
        VersionCheckResponse(true, code < update["min_supported_version_code"].asInt, update["version_name"].asString, latest,
            update["changelog"].asString, baseUrl + "downloads/" + update["file"].asString)
    }
}
