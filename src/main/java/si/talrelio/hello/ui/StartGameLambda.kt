package si.talrelio.hello.ui

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import android.widget.Toast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.CreateGameRequest

/**
 * onPick lambda for the "choose a game type" dialog. Dismisses the dialog,
 * calls api.createGame with the chosen type and opens the created game.
 * Any failure shows the friends-only hint.
 */
internal class StartGameLambda(
    private val dialog: AlertDialog,
    private val activity: ChatActivity
) : Function1<String, Job> {

    override fun invoke(type: String): Job {
        // The dialog closes at once, before the network call starts. The returned Job lets the
        // caller cancel the request.
        dialog.dismiss()
        return activity.lifecycleScope.launch {
            try {
                val api = ApiClient.get(activity)
                val resp = api.createGame(CreateGameRequest(activity.otherUserId, type))
                val created = resp.body()
                // Both a non-2xx response and a 2xx response with an empty body fall through to
                // the friends-only toast.
                if (resp.isSuccessful && created != null) {
                    // currentGame is set before openGame, so the opened game already finds it.
                    activity.currentGame = created
                    activity.openGame(created.id)
                } else {
                    Toast.makeText(activity, activity.getString(R.string.game_friends_only),
                        Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                // A cancelled request ends quietly, as the caller asked.
                throw e
            } catch (e: Exception) {
                // Exceptions show the same friends-only hint as a rejected response.
                Toast.makeText(activity, activity.getString(R.string.game_friends_only),
                    Toast.LENGTH_SHORT).show()
            }
        }
    }
}
