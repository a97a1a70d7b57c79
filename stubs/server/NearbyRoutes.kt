// Part of the API server replacement (see HelloServer.kt): locations, people nearby and zones.
package si.talrelio.hello.server

import si.talrelio.hello.api.LocationRequest
import si.talrelio.hello.api.NearbyPerson
import si.talrelio.hello.api.NearbyResponse
import si.talrelio.hello.api.OtherZone
import si.talrelio.hello.api.OtherZoneMember
import si.talrelio.hello.api.ZoneChoiceRequest
import si.talrelio.hello.api.ZoneChoice
import kotlin.math.floor

/**
 * Zones are the cells of a grid of ZONE_DEGREES over lat/lng; a zone's code names its cell. Where a
 * location lies within ZONE_MARGIN of a cell's edge, the cells that meet there are all candidates
 * and the user must choose one of them.
 */
const val ZONE_DEGREES = 0.01
const val ZONE_MARGIN = 0.001

fun zoneCode(row: Int, col: Int) = "Z${row}_$col"

/** The cell codes a location may belong to: its own cell first, then the ones whose edge is near. */
fun candidateZones(lat: Double, lng: Double): List<String> {
    val row = floor(lat / ZONE_DEGREES).toInt()
    val col = floor(lng / ZONE_DEGREES).toInt()
    fun near(v: Double, cell: Int): Int = when {
        v - cell * ZONE_DEGREES < ZONE_MARGIN -> -1
        (cell + 1) * ZONE_DEGREES - v < ZONE_MARGIN -> 1
        else -> 0
    }
    val dr = near(lat, row)
    val dc = near(lng, col)
    val cells = linkedSetOf(row to col, row + dr to col, row to col + dc, row + dr to col + dc)
    return cells.map { zoneCode(it.first, it.second) }
}

/** The cell of a location and the eight cells around it: the zones one may switch to. */
fun reachableZones(lat: Double, lng: Double): List<String> {
    val row = floor(lat / ZONE_DEGREES).toInt()
    val col = floor(lng / ZONE_DEGREES).toInt()
    return (-1..1).flatMap { dr -> (-1..1).map { dc -> zoneCode(row + dr, col + dc) } }
}

/** The zone an account is in: its chosen one while still within reach, else its own cell. */
fun Account.zone(): String? {
    val la = lat ?: return null
    val ln = lng ?: return null
    return chosenZone?.takeIf { it in reachableZones(la, ln) } ?: candidateZones(la, ln).first()
}

/** The centre of a zone's cell. */
fun zoneCentre(code: String): Pair<Double, Double> {
    val (row, col) = code.removePrefix("Z").split("_").map { it.toInt() }
    return (row + 0.5) * ZONE_DEGREES to (col + 0.5) * ZONE_DEGREES
}

/** The accounts that show on maps: located, visible, not banned. */
fun HelloServer.located(): List<Account> =
    accounts.values.filter { it.lat != null && it.lng != null && !it.invisible && !it.banned }

/** Whether [other] shows to [me]: not blocked either way and not hiding from me. */
fun HelloServer.visibleTo(other: Account, me: Account) =
    other.id != me.id && !isBlocked(me.id, other.id) && (other.id to me.id) !in hides

fun HelloServer.nearbyRoutes() {
    route("GET", "zones") { r ->
        val me = r.me
        val lat = me.lat ?: return@route emptyList<OtherZone>()
        val mine = me.zone()
        reachableZones(lat, me.lng!!).filter { it != mine }.mapNotNull { code ->
            val members = located().filter { it.zone() == code && visibleTo(it, me) }
            if (members.isEmpty()) return@mapNotNull null
            val (la, ln) = zoneCentre(code)
            OtherZone(code, la, ln, members.map { OtherZoneMember(it.id, it.name, storageUrl(it.avatarPath), it.avatarIcon) })
        }
    }
    route("POST", "zone-choice") { r ->
        val me = r.me
        val code = r.body(ZoneChoiceRequest::class.java).code
        val lat = me.lat ?: throw Halt(422, error("Location unknown."))
        if (code !in reachableZones(lat, me.lng!!)) throw Halt(422, error("That zone is out of reach."))
        me.chosenZone = code
        Unit
    }
    route("POST", "location") { r ->
        val me = r.me
        val body = r.body(LocationRequest::class.java)
        if (body.lat !in -90.0..90.0 || body.lng !in -180.0..180.0) throw Halt(422, error("Invalid location."))
        me.lat = body.lat
        me.lng = body.lng
        Unit
    }
    route("GET", "nearby") { r ->
        val me = r.me
        val lat = me.lat
        val lng = me.lng
        if (lat == null || lng == null) return@route NearbyResponse(null, 0, emptyList())
        val people = located().filter { visibleTo(it, me) }
            .filter { HelloServer.distanceMeters(lat, lng, it.lat!!, it.lng!!) <= me.radiusMeters }
            .map { NearbyPerson(it.id, it.name, storageUrl(it.avatarPath), it.avatarIcon, it.roleTag, it.lat!!, it.lng!!, colorOf(it.id), isFriend(me.id, it.id)) }
        val candidates = candidateZones(lat, lng)
        val code = me.zone()
        val inZone = located().filter { it.zone() == code }.size + if (me.invisible) 1 else 0
        val choiceNeeded = candidates.size > 1 && me.chosenZone !in candidates
        val choices = if (choiceNeeded) candidates.map { c -> ZoneChoice(c, located().count { it.zone() == c }) } else emptyList()
        NearbyResponse(code, inZone, people, choiceNeeded, choices)
    }
}
