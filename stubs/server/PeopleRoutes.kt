// Part of the API server replacement (see HelloServer.kt): friends, blocks and hiding from people.
package si.talrelio.hello.server

import si.talrelio.hello.api.FriendInfo
import si.talrelio.hello.api.FriendRequestBody
import si.talrelio.hello.api.GameOpponent
import si.talrelio.hello.api.SimplePerson

fun HelloServer.simplePerson(a: Account) = SimplePerson(a.id, a.name, storageUrl(a.avatarPath), a.avatarIcon)

fun HelloServer.opponent(a: Account) = GameOpponent(a.id, a.name, storageUrl(a.avatarPath), a.avatarIcon)

fun HelloServer.peopleRoutes() {
    route("GET", "friends") { r ->
        val me = r.me
        friendships.entries.filter { me.id in it.key.toList() }.mapNotNull { (pair, accepted) ->
            val other = accounts[if (pair.first == me.id) pair.second else pair.first] ?: return@mapNotNull null
            if (isBlocked(me.id, other.id)) return@mapNotNull null
            val shown = accepted && !other.invisible
            FriendInfo(other.id, other.name, storageUrl(other.avatarPath), other.avatarIcon, if (accepted) "accepted" else "pending",
                pair.first == me.id, other.lat.takeIf { shown }, other.lng.takeIf { shown }, other.invisible)
        }.sortedBy { it.name }
    }
    route("POST", "friends/request") { r ->
        val me = r.me
        val other = account(r.body(FriendRequestBody::class.java).user_id)
        if (other.id == me.id || isBlocked(me.id, other.id)) throw Halt(422, error("Not possible."))
        when {
            friendships.containsKey(other.id to me.id) -> friendships[other.id to me.id] = true
            !friendships.containsKey(me.id to other.id) -> friendships[me.id to other.id] = false
        }
        Unit
    }
    relationRoutes("blocked", "block", blocks) { me, other ->
        friendships.remove(me to other)
        friendships.remove(other to me)
    }
    relationRoutes("hidden-from", "hidden-from", hides) { _, _ -> }
}

/** The list, add and remove routes of a relation from me to others (blocks, hides). */
private fun HelloServer.relationRoutes(listPath: String, path: String, pairs: MutableSet<Pair<Int, Int>>, onAdd: (Int, Int) -> Unit) {
    route("GET", listPath) { r ->
        val me = r.me
        pairs.filter { it.first == me.id }.mapNotNull { accounts[it.second] }.map { simplePerson(it) }
    }
    route("POST", path) { r ->
        val me = r.me
        val other = account(r.body(FriendRequestBody::class.java).user_id)
        if (other.id == me.id) throw Halt(422, error("Not possible."))
        pairs += me.id to other.id
        onAdd(me.id, other.id)
        Unit
    }
    route("DELETE", "$path/{userId}") { r ->
        pairs -= r.me.id to r.int(0)
        Unit
    }
}
