// Part of the API server replacement (see HelloServer.kt): accounts, sign-in, profile and device.
package si.talrelio.hello.server

import si.talrelio.hello.api.AuthResponse
import si.talrelio.hello.api.BanAppealRequest
import si.talrelio.hello.api.ChangePasswordRequest
import si.talrelio.hello.api.ClientLogRequest
import si.talrelio.hello.api.DeviceTokenRequest
import si.talrelio.hello.api.FacebookAuthRequest
import si.talrelio.hello.api.GoogleAuthRequest
import si.talrelio.hello.api.LoginRequest
import si.talrelio.hello.api.PersonDetail
import si.talrelio.hello.api.ProfileLinkResult
import si.talrelio.hello.api.ProfileUpdateRequest
import si.talrelio.hello.api.RegisterRequest
import si.talrelio.hello.api.User

fun HelloServer.userJson(a: Account) = User(
    id = a.id, name = a.name, email = a.email, avatar_path = a.avatarPath, avatar_icon = a.avatarIcon,
    role_tag = a.roleTag, lat = a.lat, lng = a.lng, radius_meters = a.radiusMeters, is_invisible = a.invisible,
    mute_all_chats = a.muteAllChats, is_unavailable_for_calls = a.unavailableForCalls,
    share_url = "hello://profile/${a.shareToken}",
)

private fun HelloServer.signedIn(a: Account): AuthResponse {
    if (a.banned) throw Halt(403, error("This account is banned."))
    return AuthResponse(issueToken(a), userJson(a))
}

/** Signs in the account of a provider's token; only the sign-in stand-in's accounts are known. */
private fun HelloServer.oauth(provider: String, token: String): AuthResponse {
    val known = seed.getAsJsonArray("oauth_accounts").map { it.asJsonObject }
        .firstOrNull { it["provider"].asString == provider && it["token"].asString == token }
        ?: throw Halt(422, error("The $provider sign-in could not be verified."))
    val email = known["email"].asString
    val account = accounts.values.firstOrNull { it.email.equals(email, true) }
        ?: createAccount(known["name"].asString, email, null)
    return signedIn(account)
}

fun HelloServer.authRoutes() {
    route("POST", "register") { r ->
        val body = r.body(RegisterRequest::class.java)
        val missing = listOf("name" to body.name, "email" to body.email, "password" to body.password)
            .filter { it.second.isNullOrBlank() }.map { it.first }
        if (missing.isNotEmpty()) throw Halt(422, error("Invalid data.", missing.associateWith { listOf("Required.") }))
        if (body.password.length < 6) throw Halt(422, error("Invalid data.", mapOf("password" to listOf("At least 6 characters."))))
        if (accounts.values.any { it.email.equals(body.email.trim(), true) }) {
            throw Halt(422, error("Invalid data.", mapOf("email" to listOf("The email has already been taken."))))
        }
        signedIn(createAccount(body.name.trim(), body.email.trim(), body.password))
    }
    route("POST", "login") { r ->
        val body = r.body(LoginRequest::class.java)
        val account = accounts.values.firstOrNull { it.email.equals(body.email?.trim(), true) }
        if (account == null || account.password == null || account.password != body.password) {
            throw Halt(422, error("These credentials do not match our records."))
        }
        signedIn(account)
    }
    route("POST", "oauth/google") { r -> oauth("google", r.body(GoogleAuthRequest::class.java).id_token) }
    route("POST", "oauth/facebook") { r -> oauth("facebook", r.body(FacebookAuthRequest::class.java).access_token) }
    route("POST", "logout") { r ->
        val me = r.me
        tokens.entries.removeIf { it.value == me.id }
        Unit
    }
    route("POST", "ban-appeal") { r ->
        val body = r.body(BanAppealRequest::class.java)
        val account = accounts.values.firstOrNull { it.email.equals(body.email, true) }
        if (account == null || !account.banned || body.message.isNullOrBlank()) throw Halt(422, error("Invalid appeal."))
        banAppeals += body.email to body.message
        Unit
    }
    route("GET", "me") { r -> userJson(r.me) }
    route("PUT", "me") { r ->
        val me = r.me
        val body = r.body(ProfileUpdateRequest::class.java)
        body.name?.let { if (it.isBlank()) throw Halt(422, error("Invalid data.")) else me.name = it.trim() }
        body.role_tag?.let { me.roleTag = it.ifBlank { null } }
        body.avatar_icon?.let { me.avatarIcon = it }
        body.is_invisible?.let { me.invisible = it }
        body.mute_all_chats?.let { me.muteAllChats = it }
        body.is_unavailable_for_calls?.let { me.unavailableForCalls = it }
        body.radius_meters?.let { me.radiusMeters = it }
        userJson(me)
    }
    route("PUT", "me/password") { r ->
        val me = r.me
        val body = r.body(ChangePasswordRequest::class.java)
        if (me.password == null || me.password != body.current_password) {
            throw Halt(422, error("Invalid data.", mapOf("current_password" to listOf("The current password is wrong."))))
        }
        if (body.password.length < 6 || body.password != body.password_confirmation) {
            throw Halt(422, error("Invalid data.", mapOf("password" to listOf("At least 6 characters, confirmed."))))
        }
        me.password = body.password
        Unit
    }
    route("POST", "me/avatar") { r ->
        val me = r.me
        me.avatarPath = store("avatars", r.parts()["avatar"] ?: throw Halt(422, error("Invalid data.", mapOf("avatar" to listOf("Required.")))))
        userJson(me)
    }
    route("GET", "users/{id}") { r ->
        val me = r.me
        val a = account(r.int(0))
        if ((a.id to me.id) in blocks) throw Halt(404, error("Not found."))
        PersonDetail(a.id, a.name, storageUrl(a.avatarPath), a.avatarIcon, a.roleTag, isFriend(me.id, a.id))
    }
    route("GET", "profile-link/{token}") { r ->
        r.me
        val a = accounts.values.firstOrNull { it.shareToken == r.params[0] && !it.banned } ?: throw Halt(404, error("Not found."))
        ProfileLinkResult(a.id, a.name, storageUrl(a.avatarPath), a.roleTag)
    }
    route("POST", "device-token") { r ->
        val me = r.me
        deviceTokens[r.body(DeviceTokenRequest::class.java).token] = me.id
        Unit
    }
    route("DELETE", "device-token") { r ->
        val me = r.me
        val token = r.body(DeviceTokenRequest::class.java).token
        if (deviceTokens[token] == me.id) deviceTokens.remove(token)
        Unit
    }
    route("POST", "client-logs") { r ->
        r.me
        val body = r.body(ClientLogRequest::class.java)
        if (body.level.isNullOrBlank() || body.message.isNullOrBlank()) throw Halt(422, error("Invalid data."))
        clientLogs += r.json()
        Unit
    }
}
