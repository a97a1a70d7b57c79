/*
 * Sends the callee's local answer SDP to the backend for the activity's current callId. The
 * request runs in the activity's lifecycle scope and must not start before callId is set.
 */
package si.talrelio.hello.ui

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import si.talrelio.hello.api.AnswerCallRequest
import si.talrelio.hello.api.ApiClient

/** Callee: local answer SDP is ready — posts to backend, then starts polling. */
class LocalSdpAnswerHandler(
    private val activity: CallActivity,
) : (String) -> Unit {

    override fun invoke(localSdp: String) {
        activity.lifecycleScope.launch {
            try {
                val response = ApiClient.get(activity).answerCall(
                    activity.callId,
                    AnswerCallRequest(localSdp),
                )
                // Polling starts only once the backend accepts the answer; an HTTP failure here,
                // or an exception from the request, closes the call screen instead.
                if (response.isSuccessful) {
                    activity.pollHandler.postDelayed(
                        activity.pollRunnable,
                        1500L,
                    )
                } else {
                    activity.finish()
                }
            } catch (e: Exception) {
                activity.finish()
            }
        }
    }
}
