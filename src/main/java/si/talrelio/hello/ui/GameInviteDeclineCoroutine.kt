package si.talrelio.hello.ui

import android.view.View
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.Game

/**
 * Coroutine body that declines a game invite, then clears the current game
 * and hides the game banner; failures are ignored.
 */
internal class GameInviteDeclineCoroutine(
    private val activity: ChatActivity,
    private val game: Game
) {
    suspend fun decline() {
        try {
            val api = ApiClient.get(activity)
            api.declineGame(game.id)
            // The game is cleared and the banner hidden only when declineGame returns without
            // throwing. A thrown exception leaves both unchanged.
            activity.currentGame = null
            activity.binding.gameBanner.visibility = View.GONE
        } catch (e: Exception) { return }
    }
}
