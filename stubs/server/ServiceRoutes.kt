// Part of the API server replacement (see HelloServer.kt): local service categories and services from the seed.
package si.talrelio.hello.server

import com.google.gson.JsonObject
import si.talrelio.hello.api.ServiceCategory
import si.talrelio.hello.api.ServiceContact
import si.talrelio.hello.api.ServiceDetail
import si.talrelio.hello.api.ServiceSummary

private fun HelloServer.services(): List<JsonObject> = seed.getAsJsonArray("services").map { it.asJsonObject }

private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

fun HelloServer.serviceRoutes() {
    seed.getAsJsonArray("service_accounts").forEach {
        val o = it.asJsonObject
        createAccount(o["name"].asString, o["email"].asString, o["password"].asString)
    }
    route("GET", "service-categories") { r ->
        r.me
        seed.getAsJsonArray("service_categories").map { gson.fromJson(it, ServiceCategory::class.java) }
    }
    route("GET", "service-categories/{id}/services") { r ->
        r.me
        val id = r.int(0)
        services().filter { it["category_id"].asInt == id }
            .map { ServiceSummary(it["id"].asInt, it["name"].asString, it.str("stars")?.toInt()) }
    }
    route("GET", "services/{id}") { r ->
        r.me
        val s = services().firstOrNull { it["id"].asInt == r.int(0) } ?: throw Halt(404, error("Not found."))
        val contact = s.str("contact_email")?.let { email -> accounts.values.firstOrNull { it.email == email } }
        ServiceDetail(s["id"].asInt, s["name"].asString, s.str("description"), s.str("photo_url"), s["lat"].asDouble,
            s["lng"].asDouble, s.str("stars")?.toInt(), contact?.let { ServiceContact(it.id, it.name, storageUrl(it.avatarPath)) })
    }
}
