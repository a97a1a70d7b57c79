/*
 * Sends client log entries to the server without making callers wait or handle errors.
 */
package si.talrelio.hello.util

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import si.talrelio.hello.BuildConfig
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.ClientLogRequest

/** Reports client problems to the server in the background; failures are dropped, never thrown. */
object RemoteLog {
    /**
     * Process-wide and never cancelled; SupervisorJob keeps one failed send from cancelling later
     * ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun send(context: Context, level: String, tag: String, message: String, details: Map<String, String>) {
        // The application context lets the coroutine outlive an activity without holding it.
        val app = context.applicationContext
        scope.launch {
            try {
                ApiClient.get(app).sendClientLog(
                    ClientLogRequest(level, tag, message, details, BuildConfig.VERSION_NAME)
                )
            } catch (_: Exception) {}
        }
    }
}
