/*
 * Pairs a latitude and a longitude as Doubles, with no range checks.
 */
package si.talrelio.hello.api

data class LocationRequest(val lat: Double, val lng: Double)
