/*
 * Turns the caller's local offer SDP into a backend call by posting the callee id, call type and
 * offer. On success it stores the returned id as activity.callId, shows the ringing status and
 * schedules the activity's pollRunnable 1.5 s later. A rejected response shows the busy toast
 * before finishing, while an exception finishes silently.
 */
package si.talrelio.hello.ui

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.CreateCallRequest

/** Caller: SDP offer ready — creates the call on the backend, then starts polling. */
class OutgoingCallSdpHandler(
    private val activity: CallActivity,
) : (String) -> Unit {

    override fun invoke(localSdp: String) {
        activity.lifecycleScope.launch {
            try {
                val response = ApiClient.get(activity).createCall(
                    CreateCallRequest(
                        activity.calleeId,
                        activity.callType,
                        localSdp,
                    ),
                )
                val body = response.body()
                // A successful status with no body is handled like a rejection, since there is
                // then no call id to store.
                if (response.isSuccessful && body != null) {
                    activity.callId = body.id
                    activity.binding.callStatusText.text =
                        activity.getString(R.string.call_status_ringing)
                    activity.pollHandler.postDelayed(
                        activity.pollRunnable,
                        1500L,
                    )
                } else {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.call_busy),
                        Toast.LENGTH_SHORT,
                    ).show()
                    activity.finish()
                }
            } catch (e: Exception) {
                activity.finish()
            }
        }
    }
}
