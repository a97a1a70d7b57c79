/*
 * Holds a new map's name and its radius in whole meters.
 */
package si.talrelio.hello.api

data class CreateMapRequest(val name: String, val radius_meters: Int)
