/*
 * Gives a user id with coordinates, where lat and lng may each be null.
 */
package si.talrelio.hello.api

data class CallLocationEntry(
    val user_id: Int,
    val lat: Double?,
    val lng: Double?
)
