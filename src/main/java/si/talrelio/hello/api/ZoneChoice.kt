/*
 * Immutable value pairing a zone code with its member count.
 */
package si.talrelio.hello.api

data class ZoneChoice(val code: String, val member_count: Int)
