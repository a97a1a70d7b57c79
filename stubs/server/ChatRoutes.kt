// Part of the API server replacement (see HelloServer.kt): chats between two people, conversations,
// mutes and auto-delete. Sending rule: one sender may send at most 5 messages (text, photo or voice)
// in any 10 seconds; more is refused with 429.
package si.talrelio.hello.server

import si.talrelio.hello.api.AutoDeleteSetting
import si.talrelio.hello.api.ChatMessage
import si.talrelio.hello.api.Conversation
import si.talrelio.hello.api.SendMessageRequest
import si.talrelio.hello.api.SetAutoDeleteRequest
import java.time.Instant

/** A message from one person to another; read once the receiver has opened the thread. */
class DirectMessage(
    val id: Int, val senderId: Int, val receiverId: Int, val body: String?, val photoPath: String? = null,
    val audioPath: String? = null, val audioSeconds: Int? = null, val createdAt: Instant = Instant.now(),
) {
    var read = false
    fun other(me: Int) = if (senderId == me) receiverId else senderId
}

/** Chat state: messages in sending order, mutes, auto-delete windows and each sender's recent sends. */
class Chats {
    val messages = mutableListOf<DirectMessage>()
    /** (muter, muted) pairs. */
    val mutes = mutableSetOf<Pair<Int, Int>>()
    /** Auto-delete window in seconds, by the pair of people. */
    val autoDelete = HashMap<Set<Int>, Int>()
    /** (me, other): messages up to this id were deleted from my conversation with other. */
    val clearedUpTo = HashMap<Pair<Int, Int>, Int>()
    val sendTimes = HashMap<Int, MutableList<Instant>>()
}

/** Drops the messages older than their conversation's auto-delete window. */
fun HelloServer.expireMessages() {
    val now = Instant.now()
    chats.messages.removeIf { m -> chats.autoDelete[setOf(m.senderId, m.receiverId)]?.let { m.createdAt.plusSeconds(it.toLong()) < now } == true }
}

/** The messages I still see, oldest first. */
fun HelloServer.messagesOf(me: Int): List<DirectMessage> {
    expireMessages()
    return chats.messages.filter { (it.senderId == me || it.receiverId == me) && it.id > (chats.clearedUpTo[me to it.other(me)] ?: 0) }
}

fun HelloServer.messageJson(m: DirectMessage) = ChatMessage(m.id, m.senderId, m.receiverId, m.body, m.createdAt.toString(),
    sender(account(m.senderId)), storageUrl(m.audioPath), m.audioSeconds, storageUrl(m.photoPath))

/** The receiver, if I may send to them now: 403 between blocked people, 429 past the sending rule. */
private fun HelloServer.receiverFor(me: Account, receiverId: Int?): Account {
    val other = account(receiverId ?: throw Halt(422, error("receiver_id required.")))
    if (other.id == me.id || isBlocked(me.id, other.id)) throw Halt(403, error("You can't message this person."))
    val times = chats.sendTimes.getOrPut(me.id) { mutableListOf() }
    times.removeIf { it < Instant.now().minusSeconds(10) }
    if (times.size >= 5) throw Halt(429, error("Too many messages, slow down."))
    times += Instant.now()
    return other
}

private fun HelloServer.add(m: DirectMessage): ChatMessage {
    chats.messages += m
    return messageJson(m)
}

private fun HelloServer.muteRoute(path: String, on: Boolean) = route("POST", path) { r ->
    val me = r.me
    when {
        r.query["all"] == "true" -> me.muteAllChats = on
        r.query["user_id"] != null -> {
            val pair = me.id to account(r.query["user_id"]!!.toIntOrNull() ?: throw Halt(404)).id
            if (on) chats.mutes += pair else chats.mutes -= pair
        }
        else -> throw Halt(422, error("user_id or all required."))
    }
    Unit
}

fun HelloServer.chatRoutes() {
    route("GET", "conversations") { r ->
        val me = r.me
        messagesOf(me.id).groupBy { it.other(me.id) }.filterKeys { !isBlocked(me.id, it) }.map { (id, list) ->
            val a = account(id)
            val last = list.last()
            Conversation(a.id, a.name, storageUrl(a.avatarPath), a.avatarIcon,
                last.body ?: if (last.photoPath != null) "📷" else "🎤", last.createdAt.toString(), last.id, last.senderId,
                me.muteAllChats || (me.id to a.id) in chats.mutes, has_pending_game_invite = pendingInvitesTo(me.id).any { it.x == a.id },
                has_missed_call = unseenMissedCalls(me.id).any { it.callerId == a.id })
        }.sortedByDescending { it.last_message_id }
    }
    route("DELETE", "conversations/{userId}") { r ->
        chats.clearedUpTo[r.me.id to account(r.int(0)).id] = nextId()
        Unit
    }
    route("GET", "conversations/{userId}/auto-delete") { r ->
        AutoDeleteSetting(chats.autoDelete[setOf(r.me.id, account(r.int(0)).id)])
    }
    route("PUT", "conversations/{userId}/auto-delete") { r ->
        val pair = setOf(r.me.id, account(r.int(0)).id)
        val seconds = r.body(SetAutoDeleteRequest::class.java).auto_delete_seconds
        if (seconds < 0) throw Halt(422, error("Invalid data."))
        if (seconds == 0) chats.autoDelete -= pair else chats.autoDelete[pair] = seconds
        expireMessages()
        AutoDeleteSetting(chats.autoDelete[pair])
    }
    route("GET", "messages/{userId}") { r ->
        val me = r.me
        val other = account(r.int(0)).id
        messagesOf(me.id).filter { it.other(me.id) == other }.onEach { if (it.receiverId == me.id) it.read = true }.map { messageJson(it) }
    }
    route("POST", "messages") { r ->
        val me = r.me
        val body = r.body(SendMessageRequest::class.java)
        if (body.body.isNullOrBlank()) throw Halt(422, error("Message required."))
        add(DirectMessage(nextId(), me.id, receiverFor(me, body.receiver_id).id, body.body.trim()))
    }
    route("POST", "messages/photo") { r ->
        val me = r.me
        val parts = r.parts()
        val photo = parts["photo"] ?: throw Halt(422, error("Photo required."))
        val to = receiverFor(me, parts["receiver_id"]?.text?.trim()?.toIntOrNull()).id
        add(DirectMessage(nextId(), me.id, to, null, photoPath = store("chat-photos", photo)))
    }
    route("POST", "messages/audio") { r ->
        val me = r.me
        val parts = r.parts()
        val audio = parts["audio"] ?: throw Halt(422, error("Audio required."))
        val seconds = parts["duration"]?.text?.trim()?.toIntOrNull() ?: throw Halt(422, error("Duration required."))
        val to = receiverFor(me, parts["receiver_id"]?.text?.trim()?.toIntOrNull()).id
        add(DirectMessage(nextId(), me.id, to, null, audioPath = store("chat-audio", audio), audioSeconds = seconds))
    }
    route("DELETE", "messages/{messageId}") { r ->
        val me = r.me
        val m = chats.messages.firstOrNull { it.id == r.int(0) } ?: throw Halt(404, error("Not found."))
        if (m.senderId != me.id) throw Halt(403, error("Only your own messages can be deleted."))
        chats.messages -= m
        Unit
    }
    muteRoute("mute", true)
    muteRoute("unmute", false)
}
