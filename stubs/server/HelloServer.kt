// A small working replacement of the app's API server, for tests and the launcher: it serves the
// endpoints of ApiService on 127.0.0.1 and keeps all state in memory. Not the real server.
package si.talrelio.hello.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.MultipartReader
import okio.Buffer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Ends a request with the given status and an optional JSON body. */
class Halt(val status: Int, val body: Any? = null) : RuntimeException("HTTP $status")

/** One uploaded part of a multipart request. */
class Part(val name: String, val fileName: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes)
}

/** One account with its profile, password, last location and settings. */
class Account(val id: Int, var name: String, var email: String?, var password: String?) {
    var avatarPath: String? = null
    var avatarIcon: String = "person"
    var roleTag: String? = null
    var lat: Double? = null
    var lng: Double? = null
    var radiusMeters: Int = 1000
    var invisible = false
    var muteAllChats = false
    var unavailableForCalls = false
    var banned = false
    var chosenZone: String? = null
    /** When each zone's public chat was last read. */
    val publicSeen = HashMap<String, java.time.Instant>()
    val shareToken: String = java.util.UUID.randomUUID().toString().replace("-", "")
}

/** A request as the handlers see it: path parameters, query, body, and the signed-in account. */
class Req(val server: HelloServer, val exchange: HttpExchange, val params: List<String>) {
    val query: Map<String, String> = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }
        .associate { kv -> kv.substringBefore("=").let(::decode) to decode(kv.substringAfter("=", "")) }
    val bytes: ByteArray by lazy { exchange.requestBody.readBytes() }
    val text: String get() = String(bytes)

    fun int(index: Int): Int = params[index].toIntOrNull() ?: throw Halt(404)
    fun <T> body(type: Class<T>): T = server.gson.fromJson(text, type) ?: throw Halt(422, server.error("Body required."))
    fun json(): JsonObject = server.gson.fromJson(text.ifBlank { "{}" }, JsonObject::class.java)

    /** The account of the bearer token; 401 without a valid one. */
    val me: Account by lazy {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val account = token?.let { server.tokens[it] }?.let { server.accounts[it] } ?: throw Halt(401, server.error("Unauthenticated."))
        if (account.banned) throw Halt(403, server.error("This account is banned."))
        account
    }

    /** The parts of a multipart/form-data body, by form field name. */
    fun parts(): Map<String, Part> {
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: throw Halt(422)
        val boundary = type.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) throw Halt(422, server.error("Multipart body required."))
        val result = LinkedHashMap<String, Part>()
        MultipartReader(Buffer().write(bytes), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: ""
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                result[name] = Part(name, fileName, part.body.readByteArray())
            }
        }
        return result
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
}

private class Route(val method: String, val regex: Regex, val handler: (Req) -> Any?)

/**
 * The server: a router over com.sun.net.httpserver, the shared state (accounts, tokens, friendships,
 * blocks, hides, uploads) and the seed data. Each area of the API adds its routes from its own file.
 */
class HelloServer {
    val gson: Gson = GsonBuilder().create()
    val seed: JsonObject = javaClass.getResourceAsStream("/server-seed.json")!!.reader().use {
        gson.fromJson(it, JsonObject::class.java)
    }
    private val routes = mutableListOf<Route>()
    private val ids = AtomicInteger(1)
    private lateinit var http: HttpServer

    val accounts = ConcurrentHashMap<Int, Account>()
    val tokens = ConcurrentHashMap<String, Int>()
    val uploads = ConcurrentHashMap<String, ByteArray>()
    /** Friendships as ordered pairs (requester, addressee) with whether the other side accepted. */
    val friendships = ConcurrentHashMap<Pair<Int, Int>, Boolean>()
    /** (blocker, blocked) pairs. */
    val blocks: MutableSet<Pair<Int, Int>> = ConcurrentHashMap.newKeySet()
    /** (hider, hidden-from) pairs: the first is left out of the second's nearby. */
    val hides: MutableSet<Pair<Int, Int>> = ConcurrentHashMap.newKeySet()
    val banAppeals = mutableListOf<Pair<String, String>>()
    val deviceTokens = ConcurrentHashMap<String, Int>()
    val clientLogs = mutableListOf<JsonObject>()
    val radiusMessages = mutableListOf<RadiusMessage>()
    val maps = LinkedHashMap<Int, SharedMap>()
    val mapInvites = mutableListOf<MapInvite>()
    val mapMessages = mutableListOf<MapMessage>()
    val chats = Chats()
    val calls = mutableListOf<Call>()
    val games = mutableListOf<GameRecord>()

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"
    val apiUrl: String get() = baseUrl + "api/"

    init {
        authRoutes()
        nearbyRoutes()
        placeRoutes()
        peopleRoutes()
        notificationRoutes()
        mapRoutes()
        serviceRoutes()
        chatRoutes()
        callRoutes()
        gameRoutes()
        seed.getAsJsonArray("banned_accounts")?.forEach {
            val o = it.asJsonObject
            createAccount(o["name"].asString, o["email"].asString, o["password"].asString).banned = true
        }
    }

    fun nextId(): Int = ids.getAndIncrement()

    /** Listens on 127.0.0.1 at the given port, or a free one. */
    fun start(port: Int = 0): HelloServer {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.executor = Executors.newFixedThreadPool(4)
        http.createContext("/") { handle(it) }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    fun route(method: String, pattern: String, handler: (Req) -> Any?) {
        val regex = Regex(pattern.replace(Regex("\\{\\w+\\}"), "([^/]+)"))
        routes += Route(method, regex, handler)
    }

    fun error(message: String, errors: Map<String, List<String>>? = null): Map<String, Any> =
        if (errors == null) mapOf("message" to message) else mapOf("message" to message, "errors" to errors)

    fun createAccount(name: String, email: String?, password: String?): Account {
        val account = Account(nextId(), name, email, password)
        accounts[account.id] = account
        return account
    }

    fun issueToken(account: Account): String {
        val token = java.util.UUID.randomUUID().toString()
        tokens[token] = account.id
        return token
    }

    fun account(id: Int): Account = accounts[id] ?: throw Halt(404, error("Not found."))

    /** Stores an upload and gives its absolute URL under /storage/. */
    fun store(folder: String, part: Part): String {
        val ext = part.fileName?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() } ?: "bin"
        val path = "$folder/${nextId()}.$ext"
        uploads[path] = part.bytes
        return path
    }

    fun storageUrl(path: String?): String? = path?.let { baseUrl + "storage/" + it }

    fun isFriend(a: Int, b: Int): Boolean = friendships[a to b] == true || friendships[b to a] == true

    fun isBlocked(a: Int, b: Int): Boolean = (a to b) in blocks || (b to a) in blocks

    /** A stable marker colour for each account. */
    fun colorOf(id: Int): String = PALETTE[id % PALETTE.size]

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        var status = 200
        var body: Any? = null
        var bytes: ByteArray? = null
        var type = "application/json"
        try {
            if (exchange.requestMethod == "GET" && path.startsWith("/storage/")) {
                bytes = uploads[path.removePrefix("/storage/")] ?: throw Halt(404)
                type = "application/octet-stream"
            } else if (exchange.requestMethod == "GET" && path == "/downloads/" + seed.getAsJsonObject("update")["file"].asString) {
                bytes = ByteArray(seed.getAsJsonObject("update")["size_bytes"].asInt) { (it % 251).toByte() }
                type = "application/vnd.android.package-archive"
            } else {
                val apiPath = path.removePrefix("/api/")
                val matches = routes.mapNotNull { r -> r.regex.matchEntire(apiPath)?.let { r to it } }
                if (matches.isEmpty()) throw Halt(404, error("No such endpoint."))
                val (route, match) = matches.firstOrNull { it.first.method == exchange.requestMethod } ?: throw Halt(405)
                val params = match.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }
                body = synchronized(this) { route.handler(Req(this, exchange, params)) }
            }
        } catch (h: Halt) {
            status = h.status
            body = h.body
        } catch (e: Exception) {
            e.printStackTrace()
            status = 500
            body = error(e.toString())
        }
        val out = bytes ?: when (body) {
            null, Unit -> "{}".toByteArray()
            else -> gson.toJson(body).toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, out.size.toLong())
        exchange.responseBody.use { it.write(out) }
    }

    companion object {
        private val PALETTE = listOf("#E53935", "#8E24AA", "#3949AB", "#00897B", "#F4511E", "#6D4C41", "#039BE5", "#7CB342")

        /** Great-circle distance in meters. */
        fun distanceMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val r = 6_371_000.0
            val dLat = Math.toRadians(lat2 - lat1)
            val dLng = Math.toRadians(lng2 - lng1)
            val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
            return 2 * r * asin(sqrt(a))
        }
    }
}
