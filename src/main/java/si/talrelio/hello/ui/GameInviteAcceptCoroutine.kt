package si.talrelio.hello.ui

import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.Game

/**
 * Coroutine body that accepts a game invite and opens the game on success;
 * failures are ignored.
 */
internal class GameInviteAcceptCoroutine(
    private val activity: ChatActivity,
    private val game: Game
) {
    suspend fun accept() {
        try {
            val api = ApiClient.get(activity)
            val resp = api.acceptGame(game.id)
            // Only a 2xx response opens the game. Other responses are dropped silently.
            if (resp.isSuccessful) activity.openGame(game.id)
        } catch (e: Exception) { /* ignored */ }
    }
}
