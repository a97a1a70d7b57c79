/*
 * Describes a categorized point at a latitude and longitude; its description, event time and photo
 * may be null.
 */
package si.talrelio.hello.api

data class PointOfInterest(
    val id: Int,
    val title: String,
    val description: String?,
    val category: String,
    val event_at: String?,
    val photo_url: String?,
    val lat: Double,
    val lng: Double,
)
