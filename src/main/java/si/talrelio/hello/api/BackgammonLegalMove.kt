/*
 * Gson model pairing a die value with a destination that may be null.
 */
package si.talrelio.hello.api

data class BackgammonLegalMove(val die: Int, val to: Int?)
