/*
 * Describes a chess move between two integer positions, with promotion optional and null by
 * default.
 */
package si.talrelio.hello.api

data class ChessMoveRequest(val from: Int, val to: Int, val promotion: String? = null)
