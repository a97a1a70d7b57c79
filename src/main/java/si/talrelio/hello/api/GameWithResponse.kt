/*
 * Wraps a single Game that may be null, so callers must check it before use.
 */
package si.talrelio.hello.api

data class GameWithResponse(val game: Game?)
