/*
 * Wraps a list of integer moves, which may be empty.
 */
package si.talrelio.hello.api

data class LegalMovesResponse(val moves: List<Int>)
