/*
 * Wraps a list of BackgammonLegalMove values in a single response object.
 */
package si.talrelio.hello.api

data class BackgammonLegalMovesResponse(
    val moves: List<BackgammonLegalMove>
)
