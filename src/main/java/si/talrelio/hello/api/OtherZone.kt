package si.talrelio.hello.api

/**
 * A zone identified by its code, with its position and members.
 */
data class OtherZone(
    val code: String,
    val lat: Double,
    val lng: Double,
    val members: List<OtherZoneMember>,
)
