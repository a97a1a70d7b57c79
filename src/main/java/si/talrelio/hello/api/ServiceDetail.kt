/*
 * Describes a service at a lat/lng position; description, photo_url, stars and the nested
 * ServiceContact may each be null.
 */
package si.talrelio.hello.api

data class ServiceDetail(
    val id: Int,
    val name: String,
    val description: String?,
    val photo_url: String?,
    val lat: Double,
    val lng: Double,
    val stars: Int?,
    val contact: ServiceContact?,
)
