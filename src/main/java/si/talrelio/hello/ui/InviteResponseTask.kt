package si.talrelio.hello.ui

import si.talrelio.hello.api.ApiClient

/** Accept or decline the shown game invite: reload the game on accept, close on decline; failures are ignored. */
suspend fun sendInviteResponse(accept: Boolean, activity: GameActivity) {
    try {
        val api = ApiClient.get(activity)
        if (accept) {
            if (api.acceptGame(activity.gameId).isSuccessful) activity.loadGame()
        } else {
            api.declineGame(activity.gameId)
            activity.finish()
        }
    } catch (_: Exception) { /* failures are ignored */ }
}
