/*
 * Holds the win, loss and draw counts for one game type as plain integers.
 */
package si.talrelio.hello.api

data class GameStatEntry(val type: String, val wins: Int, val losses: Int, val draws: Int)
