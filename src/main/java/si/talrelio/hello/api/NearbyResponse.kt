/*
 * Bundles nearby people with a member count and an optional radius code; the zone fields default
 * to false and to an empty list when omitted.
 */
package si.talrelio.hello.api

data class NearbyResponse(
    val radius_code: String?,
    val member_count: Int,
    val people: List<NearbyPerson>,
    val zone_choice_needed: Boolean = false,
    val zone_choices: List<ZoneChoice> = emptyList(),
)
